// Stand-in for the Getui push SDK (not served): a push service is not rebuilt; it takes the calls and logs them.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private IUserLoggerInterface logger;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        log("initialize " + context.getPackageName());
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    public void checkManifest(Context context) {
        log("checkManifest");
    }

    private void log(String s) {
        if (logger != null) logger.log(s);
    }
}
