// Stand-in for the Getui push SDK (not served): a push service is not rebuilt; it takes the calls, logs them and gives the app a client id of its own.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private IUserLoggerInterface logger;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Registers the app: the client id is made once and kept, as the push service would hand it back. */
    public void initialize(Context context) {
        log("initialize " + context.getPackageName());
        SharedPreferences sp = context.getSharedPreferences("getui_stub", Context.MODE_PRIVATE);
        if (!sp.contains("clientid")) {
            sp.edit().putString("clientid", UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    /** The client id given at registration, or null before it. */
    public String getClientid(Context context) {
        return context.getSharedPreferences("getui_stub", Context.MODE_PRIVATE).getString("clientid", null);
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    public void checkManifest(Context context) {
        log("checkManifest");
    }

    public boolean bindAlias(Context context, String alias) {
        log("bindAlias " + alias);
        return true;
    }

    public boolean setHwBadgeNum(Context context, int num) {
        return true;
    }

    public boolean setOPPOBadgeNum(Context context, int num) {
        return true;
    }

    public boolean setVivoAppBadgeNum(Context context, int num) {
        return true;
    }

    private void log(String s) {
        if (logger != null) logger.log(s);
    }
}
