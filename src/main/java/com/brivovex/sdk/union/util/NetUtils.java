/*
 * Wraps a single form POST of report fields in the okhttputils builder and adapts its two-method
 * StringCallback to the one-method SDKCommonCallback.
 */
package com.brivovex.sdk.union.util;

import com.norteria.core.SDKCommonCallback;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class NetUtils {

    /**
     * Posts one report to COMMON_URL.REPORT_URL, a null value sent as "null"; the reply body, or
     * null on failure, goes to callback.
     */
    public static void sdkReport(int sdkChannel, int type, String imei, String oaid, String userId,
                                 String amount, String orderSn, final SDKCommonCallback callback) {
        // The call returns before the request is sent, and results come back only through
        // callback; amount keeps the caller's text, e.g. "6.9".
        OkHttpUtils
                .post()
                .url(COMMON_URL.REPORT_URL)
                .addParams("sdk_channel", String.valueOf(sdkChannel))
                .addParams("type", String.valueOf(type))
                .addParams("imei", String.valueOf(imei))
                .addParams("oaid", String.valueOf(oaid))
                .addParams("user_id", String.valueOf(userId))
                .addParams("amount", String.valueOf(amount))
                .addParams("order_sn", String.valueOf(orderSn))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The exception is dropped, so callers see only null and cannot tell why
                        // the request failed.
                        callback.result(null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body arrives as "" rather than null, so callers get two
                        // different outcomes for no data and for failure.
                        callback.result(response);
                    }
                });
    }
}
