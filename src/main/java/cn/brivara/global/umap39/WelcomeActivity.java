package cn.brivara.global.umap39;

/**
 * 启动页检查版本后得到的新版APK地址，UpdateService从这里下载
 */
public class WelcomeActivity {
    public static String downloadpath;
}
