/*
 * A Cordova plugin that, on the "backIndex" action, points the hosting WebView at the bundled
 * index page under the app's assets and reports the action as handled. Any other action returns
 * false, so Cordova treats it as unknown.
 */
package cn.brivara.global.umap39.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class BackIndexPlugin extends CordovaPlugin {

	private static final String ACTION_BACKINDEX = "backIndex";
 
	private String URL = "file:///android_asset/suyuan/index.html";

	@Override
	public boolean execute(String action, JSONArray args,
						   CallbackContext callbackContext) throws JSONException {
		if (action.equals(ACTION_BACKINDEX)) {
			this.webView.loadUrl(URL);
			return true;
		}
		return false;
	}

 
}
