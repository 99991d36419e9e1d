// Stand-in for Baidu Mobile Statistics (the served mtj-sdk lacks autoTrace): a statistics service is not rebuilt; it takes the calls.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    private static boolean debugOn;
    private static Context context;

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void autoTrace(Context ctx, boolean autoTraceActivity, boolean autoTraceFragment) {
        context = ctx.getApplicationContext();
    }
}
