/*
 * Ordered list that HookApplication fills through addApplications and then walks to attach and
 * create each sub-application; getApplications returns the live list.
 */
package cn.brivara.global.umap39.hookapp;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 宿主应用挂载的子应用列表
 */
public class AppConfig {
    private final List<Application> applications = new ArrayList<>();

    public void add(Application application) {
        applications.add(application);
    }

    public List<Application> getApplications() {
        return applications;
    }
}
