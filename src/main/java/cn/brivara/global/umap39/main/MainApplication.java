/*
 * Registers one GwyApp with the AppConfig given to addApplications, and once the parent onCreate
 * has run it shows a short toast.
 */
package cn.brivara.global.umap39.main;

import android.os.Handler;
import android.widget.Toast;

import cn.brivara.global.umap39.GwyApp;
import cn.brivara.global.umap39.hookapp.AppConfig;
import cn.brivara.global.umap39.hookapp.HookApplication;

public class MainApplication  extends HookApplication {


    /**
     * Created when the class loads, so the no-argument Handler binds to the Looper of that loading
     * thread.
     */
    public static Handler mHandler = new Handler();

    @Override
    public void addApplications(AppConfig config) {
        config.add(new GwyApp());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Toast.makeText(this.getApplicationContext(),"主应用",Toast.LENGTH_SHORT).show();
    }
}
