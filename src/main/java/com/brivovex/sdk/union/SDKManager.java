package com.brivovex.sdk.union;

import com.prinodor.issuedsdk.BuildConfig;

public class SDKManager {

    private static final SDKManager INSTANCE = new SDKManager();

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    /**
     * The channel this SDK build was issued for.
     */
    public String getChannelId() {
        // Fixed at build time by the product flavor of the Gradle flavor dimension named channel.
        return BuildConfig.FLAVOR_channel;
    }
}
