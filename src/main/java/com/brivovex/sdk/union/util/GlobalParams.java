/*
 * Gives each install a stable random id, made on first request and read back from app-private
 * preferences afterwards.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GlobalParams {

    /**
     * One random UUID per install, kept in SharedPreferences.
     */
    public static String getLocalUUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sdk_global_params", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        // A missing key means first use; apply saves asynchronously, but later reads in this
        // process already see the new value.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
