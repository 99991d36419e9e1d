/*
 * On the "token" action, sends the current user's token string, taken from the application
 * singleton, to the JavaScript success callback and returns true. Any other action gets an "error"
 * callback and returns false.
 */
package cn.brivara.global.umap39.plugin;

import cn.brivara.global.umap39.UMAPApp;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class GetTokenPlugin extends CordovaPlugin{
 
	private static final String ACTION_TOKEN = "token"; 
 
	@Override
	public boolean execute(String action, JSONArray args,
						   CallbackContext callbackContext) throws JSONException {
		if (action.equals(ACTION_TOKEN)) {
			callbackContext.success(UMAPApp.getIns().getUserToken().getToken());
			return true;
		} else {
			callbackContext.error("error");
			return false;
		}
	} 
 
}
