/*
 * Stores the application context in a static field during onCreate, and getContext returns it
 * afterwards; before onCreate runs, it returns null.
 */
package com.dralarex.educationcph;

import android.app.Application;
import android.content.Context;

/**
 * 培训模块的Application，给模块提供全局上下文
 */
public class MainApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
