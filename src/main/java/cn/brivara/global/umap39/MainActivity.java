/*
 * Cordova host activity that loads the configured launch URL and, on first start and on later
 * intents alike, keeps push-notification extras for the page and the mini-program.
 */
package cn.brivara.global.umap39;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova主界面：加载config.xml中的启动页和插件
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notification is stored before loadUrl starts the page.
        keepNotification(getIntent());
        loadUrl(launchUrl);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Covers a notification tap while the activity already exists; getIntent is not replaced
        // here.
        keepNotification(intent);
    }

    /** 点击推送通知打开时：附加字段留给页面的jpush_notification，带appid的交给小程序 */
    private void keepNotification(Intent intent) {
        String extra = intent.getStringExtra("cn.jpush.android.EXTRA");
        if (extra == null) {
            return;
        }
        // commit writes synchronously, unlike apply, so the value is stored before the method goes
        // on.
        getSharedPreferences("zhihuichengshi_huma", Context.MODE_PRIVATE).edit()
                .putString("jpush_notification", extra).commit();
        try {
            JSONObject json = new JSONObject(extra);
            // Only payloads with an appid are handed over; invalid JSON is just printed, the raw
            // string having been saved already.
            if (json.has("appid")) {
                UMAPApp.getInstance().uniObject = json;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
