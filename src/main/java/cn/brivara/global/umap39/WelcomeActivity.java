/*
 * Holds one static field, null until some caller assigns it.
 */
package cn.brivara.global.umap39;

/**
 * 新版APK的下载地址（一个设置），UpdateService从这里下载；本版本没有启动页，也没有谁启动UpdateService
 */
public class WelcomeActivity {
    public static String downloadpath;
}
