/*
 * Declares the calls a game makes into a CPS adapter over its life: process start, channel lookup,
 * device ids, the first activity, account, role and payment events, and activity resume and pause.
 * Device ids come back through callbacks rather than return values, so they can arrive after
 * initOaid returns.
 */
package com.norteria.sdkpubliclib.cps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.norteria.sdkpubliclib.UserParameter;

/**
 * The CPS adapter's surface; CPSTools hands callers a proxy of it.
 */
public interface CPSSDKInterface {

    void init(Application application);

    boolean userChannelId(Context context);

    String channelId(Context context);

    void applicationInitParams(CPSBean cpsBean);

    /**
     * The adapter calls listener with a DeviceIdCallBack, and the game answers through that object
     * whenever it has the ids.
     */
    void initOaid(Context context, CPSCallbackListener<DeviceIdCallBack> listener);

    void initAct(Activity activity);

    void loginEvent(String userId, String userName, CPSType.LoginState loginState, LoginParameter loginParameter);

    void roleCreateEvent(String userId, RoleParameter roleParameter);

    void roleUpgradeEvent(int roleLevel, String rid, RoleParameter roleParameter);

    void logoutEvent();

    void registerEvent(boolean success, CPSType.RegisterType registerType, String extType, UserParameter userParameter, String other);

    void payTrainEvent(String yw_order_sn, double amount, PayParameter payParameter);

    void payResultEvent(String orderSn, boolean success, double amount, CPSType.PayType type, PayParameter payParameter);

    void onResume(Activity activity);

    void onPause(Activity activity);

    /**
     * One-shot listener whose method is named oaid whatever the payload type T is.
     */
    interface CPSCallbackListener<T> {
        void oaid(T t);
    }

    /**
     * Handed to the game, which calls it with the device ids it got.
     */
    interface DeviceIdCallBack {
        void oaid(String imei, boolean isOaidGet, String oaid, String Msg);
    }
}
