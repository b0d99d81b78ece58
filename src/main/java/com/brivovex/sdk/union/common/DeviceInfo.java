package com.brivovex.sdk.union.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    private final Context context;

    private DeviceInfo(Context context) {
        // Keeps only the application context, so a passed Activity is not held on to.
        this.context = context.getApplicationContext();
    }

    /**
     * Nothing is cached: each instance reads from the context it is given.
     */
    public static DeviceInfo getInstance(Context context) {
        return new DeviceInfo(context);
    }

    /**
     * The IMEI when READ_PHONE_STATE is granted and the system hands it out, else null.
     */
    public String getIMEIDefaultNull() {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // From Android 10 getImei throws SecurityException for non-privileged apps even with the
        // permission, so that case gives null too.
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * No OAID provider is part of this SDK, so only the IMEI is handed on.
     */
    public void getDeviceId(DeviceIdGetListener listener) {
        // isOaidGet is always false here, and oaid is the text "null", not a null reference.
        listener.result(getIMEIDefaultNull(), false, "null", "no OAID provider in this SDK");
    }

    public interface DeviceIdGetListener {
        void result(String imei, boolean isOaidGet, String oaid, String Msg);
    }
}
