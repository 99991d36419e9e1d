package cn.gov.gsdj.app;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brivara.global.umap39.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

/** Starts MainActivity as the launcher does and reaches its Cordova plugins the way Cordova does. */
public class AppHost {
    public final MainActivity activity;
    public final CordovaWebView webView;

    public AppHost() {
        this(null);
    }

    public AppHost(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        try {
            Field f = CordovaActivity.class.getDeclaredField("appView");
            f.setAccessible(true);
            webView = (CordovaWebView) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The page loads as on a device, so Cordova's load timeout shows no error dialog later on.
        WebView view = (WebView) webView.getView();
        WebViewClient client = Shadows.shadowOf(view).getWebViewClient();
        client.onPageStarted(view, view.getUrl(), null);
        client.onPageFinished(view, view.getUrl());
    }

    public CordovaPlugin plugin(String name) {
        return webView.getPluginManager().getPlugin(name);
    }

    /** Runs an action; the last result the plugin sent is kept in {@link Call#result}. */
    public Call exec(String plugin, String action, String jsonArgs) throws Exception {
        Call call = new Call(webView);
        call.handled = plugin(plugin).execute(action, new JSONArray(jsonArgs), call);
        return call;
    }

    public static class Call extends CallbackContext {
        public PluginResult result;
        public boolean handled;

        Call(CordovaWebView webView) {
            super("1", webView);
        }

        @Override
        public void sendPluginResult(PluginResult r) {
            result = r;
        }

        public boolean ok() {
            return result != null && result.getStatus() == PluginResult.Status.OK.ordinal();
        }
    }
}
