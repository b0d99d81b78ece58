package com.norteria.sdkpubliclib.api;

/**
 * The SDK server's URLs, under the base URL of the system property sdk.url.
 */
public class COMMON_URL {

    /**
     * Read once at class load and must end with a slash, since the paths below append straight to
     * it.
     */
    public static final String BASE_URL = System.getProperty("sdk.url", "http://YOUR_SDK_HOST/");

    public static final String REPORT_URL = BASE_URL + "sdk/report";

    public static final String AD_URL = BASE_URL + "sdk/log";
}
