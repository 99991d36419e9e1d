/*
 * On the "code" action, starts the QR capture activity with a plain startActivity. No scan result
 * comes back through this plugin, and nothing is sent to the callback. Other actions return false.
 */
package cn.brivara.global.umap39.plugin;

import android.content.Intent;

import com.google.zxing.zxing.activity.MipcaActivityCapture;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class QRCodePlugin extends CordovaPlugin{
 
	private static final String ACTION_CODE = "code";

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		if (action.equals(ACTION_CODE)) {
			Intent intent = new Intent(cordova.getActivity(), MipcaActivityCapture.class);
			cordova.getActivity().startActivity(intent);
			return true;
		} 
		return false;
	}
 
}
