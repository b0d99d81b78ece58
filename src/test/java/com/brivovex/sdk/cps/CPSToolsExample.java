/*
 * Runs one whole game session against the SDK under Robolectric, printing to standard output
 * instead of asserting. It wires things in the order a game would: the APK channel set on HumeSDK,
 * CrashHandler given the application, then the adapter's init, channel lookup, bean, device ids
 * and first activity, followed by login, register, role, payment, pause and logout. Replies are
 * awaited twice, after activation and at the end, by driving the main looper.
 */
package com.brivovex.sdk.cps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.util.CrashHandler;
import com.bytedance.hume.readapk.HumeSDK;
import com.norteria.sdkpubliclib.UserParameter;
import com.norteria.sdkpubliclib.cps.CPSBean;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.cps.LoginParameter;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.cps.RoleParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, against stubs/server/ReportServer.java: mvn -q test -Dtest=CPSToolsExample
 */
@RunWith(RobolectricTestRunner.class)
public class CPSToolsExample {

    @Test
    public void playTheGame() throws Exception {
        // Sends android.util.Log output, including the AppLog lines, to the console.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        HumeSDK.setChannel("tt_demo");
        CrashHandler.getInstance().init(app);
        CPSSDKInterface sdk = CPSTools.getInstance();
        sdk.init(app);
        System.out.println("userChannelId: " + sdk.userChannelId(app) + ", channelId: " + sdk.channelId(app));
        sdk.applicationInitParams(new CPSBean(sdk.channelId(app)));
        // The game answers the adapter's request for ids by reading them with DeviceInfo and
        // passing that result straight into the adapter's callback.
        sdk.initOaid(app, callBack -> DeviceInfo.getInstance(app).getDeviceId(callBack::oaid));
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        sdk.initAct(activity);
        waitForReplies();
        sdk.onResume(activity);
        sdk.loginEvent("10001", "player", null, new LoginParameter());
        sdk.registerEvent(true, null, "", new UserParameter("10001", "player"), "");
        RoleParameter role = new RoleParameter("role-1");
        sdk.roleCreateEvent("10001", role);
        sdk.roleUpgradeEvent(2, "10001", role);
        sdk.payResultEvent("order-1", true, 6.0, null, new PayParameter("gem", "p-1"));
        sdk.onPause(activity);
        sdk.logoutEvent();
        waitForReplies();
    }

    /**
     * Twenty rounds of idling the main looper then sleeping 100 ms give replies about two seconds
     * to arrive and their callbacks to run.
     */
    private static void waitForReplies() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
