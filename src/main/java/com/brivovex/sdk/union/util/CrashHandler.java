/*
 * Keeps the Application passed to init in a process-wide singleton; getApplication returns null
 * until init has run.
 */
package com.brivovex.sdk.union.util;

import android.app.Application;

public class CrashHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Application application;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
