// Stand-in for ByteDance's Hume SDK, which reads the channel written into the APK: here the channel
// is what a test or the example sets with setChannel (null when unset).
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    private static String channel;

    public static void setChannel(String apkChannel) {
        channel = apkChannel;
    }

    public static String getChannel(Context context) {
        return channel;
    }

    public static String getVersion() {
        return "stand-in";
    }
}
