/*
 * Gives every caller one shared CPSSDKInterface whose calls are forwarded to a single
 * TouTiaoSDKImpl through a dynamic proxy. The proxy is built once, when the enum constant is
 * initialised, and each call is passed on reflectively with or without arguments. Any failure is
 * printed before being rethrown.
 */
package com.brivovex.sdk.cps;

import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.toutiao.TouTiaoSDKImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * @function: CPS
 */
public final class CPSTools {
    private enum SDK {
        /**
         * As the only enum constant, this builds the adapter and proxy once, on first use of SDK,
         * with initialisation made thread-safe by the JVM.
         */
        instance(new TouTiaoSDKImpl());

        private final Object instanceSDK;

        SDK(final TouTiaoSDKImpl sdkInterface) {

            instanceSDK = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{CPSSDKInterface.class},
                    new InvocationHandler() {

                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args)
                                throws Throwable {
                            Object result = null;
                            try {
                                // A no-argument method reaches the proxy with null args, so it
                                // takes the zero-argument branch.
                                if(args==null || args.length==0)
                                    result = method.invoke(sdkInterface);
                                else
                                    result = method.invoke(sdkInterface, args);
                            } catch (Exception ex) {
                                // Failures are logged here and then rethrown; callers see the
                                // exception the adapter threw, not Method.invoke's wrapper.
                                ex.printStackTrace();
                                throw ex instanceof InvocationTargetException ? ex.getCause() : ex;
                            }
                            return result;
                        }
                    });
        }

        public CPSSDKInterface getInstance() {
            // This cast always holds because the proxy implements CPSSDKInterface.
            return (CPSSDKInterface) instanceSDK;
        }
    }

    public static CPSSDKInterface getInstance() {
        return SDK.instance.getInstance();
    }
}
