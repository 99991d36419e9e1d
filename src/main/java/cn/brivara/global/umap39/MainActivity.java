package cn.brivara.global.umap39;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * Cordova主界面：加载config.xml中的启动页和插件
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
