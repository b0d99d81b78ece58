// Stand-in for AppLog's GameReportHelper (see AppLog): each event is one log line under "AppLog".
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    public static void onEventCreateGameRole(String roleId) {
        Log.d(AppLog.TAG, "onEventCreateGameRole " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        Log.d(AppLog.TAG, "onEventUpdateLevel " + level);
    }

    public static void onEventRegister(String method, boolean success) {
        Log.d(AppLog.TAG, "onEventRegister " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.d(AppLog.TAG, "onEventPurchase " + type + " " + name + " " + id + " " + num + " " + channel
                + " " + currency + " " + success + " " + amount);
    }
}
