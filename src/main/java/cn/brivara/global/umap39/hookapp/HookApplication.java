/*
 * A subclass registers sub-applications in addApplications while the host attaches its base
 * context; each is then given that same base context by reflection. onCreate runs the host's own
 * setup first, then each sub-application's onCreate in registration order.
 */
package cn.brivara.global.umap39.hookapp;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;

/**
 * 宿主Application：收集子应用(addApplications)，挂上同一个上下文并调用它们的onCreate
 */
public abstract class HookApplication extends Application {
    /**
     * Set to the host application itself in attachBaseContext, so it is null before that point.
     */
    private static Context context;
    private final AppConfig config = new AppConfig();

    public abstract void addApplications(AppConfig config);

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
        addApplications(config);
        try {
            // attachBaseContext is protected in ContextWrapper, so reflection with setAccessible
            // is needed to call it on other Application objects.
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            for (Application app : config.getApplications()) {
                attach.invoke(app, base);
            }
        } catch (Exception e) {
            // Any failure to attach aborts application startup.
            throw new IllegalStateException("cannot attach sub-applications", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (Application app : config.getApplications()) {
            app.onCreate();
        }
    }
}
