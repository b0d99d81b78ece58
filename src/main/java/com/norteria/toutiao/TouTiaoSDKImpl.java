/*
 * Bridges the host game's lifecycle, account, role and payment events to the AppLog analytics
 * library and to a separate HTTP log endpoint. Most event methods do up to three things: send a
 * NetUtils.sdkReport, call AppLog or GameReportHelper only while isCanReport is set, and post a
 * JSON description through updateTTLog with a numeric type code. isCanReport turns true only after
 * the activation report in initAct gets a non-empty reply, which is also when AppLog is
 * initialised. The device ids, user_id and the channel string are shared fields filled by the init
 * and login/register steps and sent with later reports.
 */
package com.norteria.toutiao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.norteria.core.SDKCommonCallback;
import com.norteria.sdkpubliclib.UserParameter;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.AbstractCPSImpl;
import com.norteria.sdkpubliclib.cps.CPSBean;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.cps.CPSType;
import com.norteria.sdkpubliclib.cps.LoginParameter;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.cps.RoleParameter;
import com.norteria.sdkpubliclib.utils.CPSUtil;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.util.CrashHandler;
import com.brivovex.sdk.union.util.GlobalParams;
import com.brivovex.sdk.union.util.NetUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TouTiaoSDKImpl extends AbstractCPSImpl {

    private String tt_id; //appid
    private String tt_name; // appname
    /**
     * Device ids and user_id start as the text "null" rather than Java null, so the log request
     * always carries a readable value for them.
     */
    private String imei = "null";
    private String oaid = "null";
    private String jh_channel = "debug";
    private Activity activity;
    private String user_id = "null";
    private String payment_channel = "1"; //支付渠道
    private String currency = "RMB"; //货币
    /**
     * Passed as the first argument of every NetUtils.sdkReport call; the second argument is 1 in
     * initAct, 2 in registerEvent and 3 in payResultEvent.
     */
    private int sdkChannel = 5;
    /**
     * Set only inside the initAct report callback, right before AppLog.init; every AppLog and
     * GameReportHelper call checks it so nothing reaches AppLog before it has been initialised.
     */
    private boolean isCanReport = false;

    private static final String TAG = "头条";

    @Override
    public void init(Application application) {
        useTtChannel = Util.getMetaData(application, TT_CHANNEL);
        // The parsed channel is written to jh_channel here, but applicationInitParams and initAct
        // overwrite it later, so whichever of these runs last decides the value.
        if (userChannelId(application)) {
            jh_channel = getTTChannel(application);
            HumeSDK.getVersion();
        }
        Log.d(TAG, "init: 加载头条CPS渠道");
    }

    public static final String TT_CHANNEL = "YW_USE_TT_CHANNEL";
    private String useTtChannel = null;

    @Override
    public boolean userChannelId(Context context) {
        // Only the exact meta-data text "true" enables the channel; a missing value or any other
        // text gives false.
        return "true".equals(Util.getMetaData(context, TT_CHANNEL));
    }

    @Override
    public String channelId(Context context) {
        return getTTChannel(context);
    }

    private String ttChannel;
    private String getTTChannel(Context context) {
        // Besides computing the result, this stores the raw channel in the ttChannel field, which
        // updateTTLog later sends as "tt_channel"; until this method has run, that field is null.
        ttChannel = HumeSDK.getChannel(context);
        Log.i(TAG,"ttChannel: " + ttChannel);
        // Text without an underscore cannot be split into two parts, e.g. "abc" gives "debug".
        if (TextUtils.isEmpty(ttChannel) || !ttChannel.contains("_")) {
            return "debug";
        }
        String[] data = ttChannel.split("_");
        // Exactly two parts are required: "tt123_abc" gives "tt123#abc"; "abc_456" has no "tt" in
        // the first part and gives "456#null#abc"; "a_b_c" gives "debug". Since split drops
        // trailing empty parts, "abc_" yields one part and also gives "debug".
        if (2 == data.length) {
            if(!TextUtils.isEmpty(data[0]) && data[0].contains("tt")){
                return data[0] + "#" + data[1];
            }else {
                return data[1] + "#null#" + data[0];
            }
        } else {
            return "debug";
        }
    }

    @Override
    public void applicationInitParams(CPSBean cpsBean) {
        super.applicationInitParams(cpsBean);
        jh_channel = cpsBean.getChannelId();
        Log.d(TAG, "tt_channel_id :" + jh_channel);
    }

    @Override
    public void initOaid(Context context, CPSSDKInterface.CPSCallbackListener<CPSSDKInterface.DeviceIdCallBack> listener) {
        // The callback stores the oaid whenever the listener delivers it; imei is read separately
        // below, and initAct later replaces a null imei with the text "null".
        listener.oaid(new CPSSDKInterface.DeviceIdCallBack() {
            @Override
            public void oaid(String imei, boolean isOaidGet, String oaid, String Msg) {
                TouTiaoSDKImpl.this.oaid = oaid;
                Log.d(TAG, "imei & oaid :\n" + imei + "\n" + oaid);
            }
        });
        imei = DeviceInfo.getInstance(context).getIMEIDefaultNull();
    }

    @Override
    public void initAct(final Activity activity) {
        useTtChannel = Util.getMetaData(activity, TT_CHANNEL);
        tt_id = Util.getMetaData(activity, "TT_ID");
        tt_name = Util.getMetaData(activity, "TT_NAME");
        this.activity = activity;
        // The reply decides whether AppLog gets initialised. The callback reads tt_id and
        // jh_channel when it runs, so it uses whatever values the fields hold at that moment,
        // including the channel assigned further down.
        NetUtils.sdkReport(sdkChannel, 1, imei, oaid, null, null, null, new SDKCommonCallback() {
            @Override
            public void result(String s) {
                if (!TextUtils.isEmpty(s)) {
                    isCanReport = true;
                    final InitConfig config = new InitConfig(tt_id, jh_channel);
                    Log.d(TAG, "Info" + tt_id + "\n" + tt_name + " \n" + "jh_channel" + jh_channel);

                    config.setUriConfig(0);
                    config.setEnablePlay(true);
                    config.setAutoStart(true);
                    AppLog.init(activity, config);
                }
            }
        });
        if (imei == null) {
            imei = "null";
        }
        // Overrides any channel set by init or applicationInitParams.
        jh_channel = SDKManager.getInstance().getChannelId();
        //激活统计上传
        final JSONObject object = new JSONObject();
        try {
            object.put("tt_app_id", tt_id);
            object.put("tt_app_name", tt_name);
            object.put("type", "init");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The activation log is sent from inside this callback so that it carries the freshly
        // delivered oaid; object is final so the callback can use it.
        DeviceInfo.getInstance(activity).getDeviceId(new DeviceInfo.DeviceIdGetListener() {
            @Override
            public void result(String imei, boolean isOaidGet, String oaid, String Msg) {
                TouTiaoSDKImpl.this.oaid = oaid;
                Log.d(TAG,"active: "+TouTiaoSDKImpl.this.oaid);
                updateTTLog("6", object);
            }
        });
        Log.d(TAG,"TTUpdate Type: active");
    }


    @Override
    public void loginEvent(String userId, String userName, CPSType.LoginState loginState, LoginParameter loginParameter) {
        user_id = userId;
        // The login log below is sent whether or not AppLog is active; only the AppLog user id
        // depends on the flag.
        if (isCanReport) {
            AppLog.setUserUniqueID(user_id);
            Log.d(TAG, "tt_userId：" + user_id);
        }
        JSONObject object = new JSONObject();
        try {
            object.put("type", "login");
            object.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateTTLog("1", object);
        Log.d(TAG,"TTUpdate Type: login");
    }

    @Override
    public void roleCreateEvent(String userId, RoleParameter roleParameter) {
        super.roleCreateEvent(userId, roleParameter);
        String roleId = roleParameter.getRoleid();
        if (isCanReport) {
            GameReportHelper.onEventCreateGameRole(roleId);
        }
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", userId);
            object.put("roleId", roleId);
            object.put("type", "roleCreate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateTTLog("4", object);
        Log.d(TAG, "角色创建上报：" + roleId);
    }

    @Override
    public void roleUpgradeEvent(int roleLevel, String rid, RoleParameter roleParameter) {
        super.roleUpgradeEvent(roleLevel, rid, roleParameter);
        if (isCanReport) {
            GameReportHelper.onEventUpdateLevel(roleLevel);
        }
        JSONObject object = new JSONObject();
        try {
            // The "user_id" key is filled from the rid argument, not from the stored user_id
            // field.
            object.put("user_id", rid);
            object.put("roleId", roleParameter.getRoleid());
            object.put("roleLevel", roleLevel);
            object.put("type", "roleUpgrade");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateTTLog("5", object);
        Log.d(TAG, "角色等级上报：" + roleLevel);
    }

    @Override
    public void logoutEvent() {
        if (isCanReport) {
            // Clearing the unique id detaches later AppLog events from the logged-out user.
            AppLog.setUserUniqueID(null);
        }
    }


    @Override
    public void registerEvent(boolean success, CPSType.RegisterType registerType, String extType, UserParameter userParameter, String other) {
        // user_id is updated before sdkReport so that the register report and later logs carry the
        // new id. With a null userParameter the object stays empty and "{}" is sent as data.
        if (userParameter != null) user_id = userParameter.getUserId();
        NetUtils.sdkReport(sdkChannel, 2, imei, oaid, user_id, null, null, new SDKCommonCallback() {
            @Override
            public void result(String s) {
                if (isCanReport && !TextUtils.isEmpty(s)) {
                    GameReportHelper.onEventRegister("account", true);
                }
            }
        });
        JSONObject object = new JSONObject();
        if (userParameter != null) {
            try {
                object.put("user_id", user_id);
                object.put("user_name", userParameter.getUserName());
                object.put("type", "register");
            } catch (JSONException e) {
                Log.d(TAG,"registerEvent: "+e.toString());
                e.printStackTrace();
            }
        }

        updateTTLog("2", object);
        Log.d(TAG, "头条注册上报");
    }

    @Override
    public void payTrainEvent(final String yw_order_sn, final double amount, final PayParameter payParameter) {
        Log.e(TAG,"yw_order_sn: " + yw_order_sn + "_amount:" + amount + "_payParameter: " + payParameter.toString());
        // Forwards to the pay result path as a successful payment with no pay type.
        payResultEvent(yw_order_sn,true,amount,null,payParameter);
    }

    @Override
    public void payResultEvent(String orderSn,boolean success, final double amount,CPSType.PayType type,final PayParameter payParameter) {
        Log.d(TAG, "payResultEvent: " + payParameter.toString());
        NetUtils.sdkReport(sdkChannel, 3, imei, oaid, user_id, String.valueOf(amount), orderSn, new SDKCommonCallback() {
            @Override
            public void result(String s) {
                if (isCanReport && !TextUtils.isEmpty(s)) {
                    try {
                        JSONObject object = new JSONObject(s);
                        // optInt returns 0 both for a missing and for a zero "price". In that case
                        // the purchase is reported with the local amount cast to int, which drops
                        // the fraction (6.99 becomes 6); otherwise the server's price is used.
                        int price = object.optInt("price");
                        if (price == 0) {
                            GameReportHelper.onEventPurchase(payParameter.getProduct(), payParameter.getProduct(), payParameter.getProduct_id(),
                                    1, payment_channel, currency, success, (int) amount);
                        } else {
                            GameReportHelper.onEventPurchase(payParameter.getProduct(), payParameter.getProduct(), payParameter.getProduct_id(),
                                    1, payment_channel, currency, success, price);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        JSONObject object = new JSONObject();
        try {
            object.put("yw_order_sn", orderSn);
            object.put("payAmount",amount);
            object.put("type", success ? "paySucc" : "payFail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateTTLog("3", object);
        Log.d(TAG, "头条支付上报");
    }


    /**
     * type is the event code: "1" login, "2" register, "3" pay, "4" role create, "5" role upgrade,
     * "6" activation. The outer try catches any failure while building or sending the request, so
     * callers never see an exception from logging.
     */
    private void updateTTLog(String type, JSONObject orderInfo) {
        try {
            String orderSn = "null";
            String data = "null";
            if (orderInfo != null) {
                Log.d("NorteRia - ", "TTUpdateData >>>> updateLog() type :" + type + " " + "orderInfo" + orderInfo.toString());
                data = orderInfo.toString();
                // optString returns "" when there is no order number, which is then turned into
                // the text "null"; only pay events put "yw_order_sn".
                orderSn = orderInfo.optString("yw_order_sn");
                Log.d("NorteRia - ", "TTUpdateData >>>> updateLog()  yw_order_sn :" + orderSn);
                if (TextUtils.isEmpty(orderSn)) orderSn = "null";
            }
            String content = "";
            try {
                // If toContent succeeds but the later JSON steps fail, content keeps the plain
                // toContent text; if toContent itself throws, content stays "".
                content = CPSUtil.toContent(CrashHandler.getInstance().getApplication(), null);
                JSONObject json = new JSONObject(content);
                json.put("data", data);
                json.put("tt_channel", ttChannel);
                json.put("uuid", GlobalParams.getLocalUUID(activity));
                content = json.toString();
                Log.d("NorteRia - ", "TTUpdateData >>>> updateLog()  content :" + content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing or "debug" channel is replaced from SDKManager so the log is not filed
            // under the debug channel; this also updates the shared field.
            if (TextUtils.isEmpty(jh_channel) || jh_channel.equals("debug")) {
                jh_channel = SDKManager.getInstance().getChannelId();
            }
            Log.d(TAG, "updateTTLog jh_channel: " + jh_channel);
            // The time is in whole seconds, and the signature is the md5 of a fixed prefix
            // followed by that same time string, so the sign always matches the time parameter
            // sent alongside it.
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String sign = Cryptography.md5("YOUR_SIGN_SALT" + time);
                OkHttpUtils
                    .post()
                    .url(COMMON_URL.AD_URL)
                    .addParams("time", time)
                    .addParams("jh_channel", jh_channel)
                    .addParams("channel_type", "2")
                    .addParams("user_id", user_id)
                    .addParams("type", type)
                    .addParams("imei", imei)
                    .addParams("order_sn", orderSn)
                    .addParams("content", content)
                    .addParams("oaid", oaid)
                    .addParams("sign", sign)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "头条日志上报-接口返回错误: " + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                Log.d("NorteRia - ", "头条日志上报-接口返回：" + response);
                                JSONObject object = new JSONObject(response);
                                // Both branches only log the message; a non-200 code does not
                                // trigger any retry or change any state.
                                if (object.optInt("code") == 200) {
                                    Log.d(TAG, "头条日志上报-接口返回 msg: " + object.optString("msg"));
                                } else {
                                    Log.d(TAG, "头条日志上报-接口返回 msg:" + object.optString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d(TAG, "头条日志上报-接口返回异常: " + e.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d(TAG, "日志上报异常:" + e.getMessage());
            e.printStackTrace();
        }


    }


    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Lifecycle calls reach AppLog only after initAct's report has enabled it.
        if (isCanReport) {
            AppLog.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (isCanReport) {
            AppLog.onPause(activity);
        }
    }

}
