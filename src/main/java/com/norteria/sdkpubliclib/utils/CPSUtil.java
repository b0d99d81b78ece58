/*
 * Builds a report's JSON content from the installed package's version data and the device's build
 * fields, then lays caller-supplied keys on top.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class CPSUtil {

    /**
     * The app and device fields of a report as a JSON object string, with the entries of extra added.
     */
    public static String toContent(Context context, JSONObject extra) throws JSONException, PackageManager.NameNotFoundException {
        // Flag 0 asks for no extra sections; only the name and version fields are read.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        JSONObject content = new JSONObject();
        content.put("package_name", info.packageName);
        content.put("version_name", info.versionName);
        content.put("version_code", info.versionCode);
        content.put("brand", Build.BRAND);
        content.put("model", Build.MODEL);
        content.put("os_version", Build.VERSION.RELEASE);
        // extra is merged after the built-in fields, so a key such as "brand" in extra replaces
        // the device value; a null extra adds nothing.
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                content.put(key, extra.get(key));
            }
        }
        return content.toString();
    }
}
