// Stand-in for ShareSDK (not served): a sharing service is not rebuilt; it takes the calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static void stopSDK(Context ctx) {
        context = null;
    }
}
