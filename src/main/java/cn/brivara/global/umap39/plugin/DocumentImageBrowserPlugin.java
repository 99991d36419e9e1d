/*
 * A Cordova plugin that opens a document through a separate activity. execute reads the document
 * path from the "umap_phonegap_doc_url" key of the first argument object and rejects an empty path
 * before it looks at the action. Only the "openFile" action goes further: it requires a dot in the
 * path and then starts OpenFileThirdPartActivity for a result. The other declared action names
 * fall through to false.
 */
package cn.brivara.global.umap39.plugin;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.brivara.global.core.util.Logger;
import cn.brivara.global.umap39.plugin.filebrowser.OpenFileThirdPartActivity;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentImageBrowserPlugin extends UMAPlugin
{
	public static final String ACTION_SHOW_FILE_IN_BROWSER = "view";

	public static final String ACTION_SHOW_FILE_AS_IMAGE = "show";

	public static final String ACTION_SHOW_FILE_AS_IMAGE_EDITOR = "edit";

	public static final String ACTION_SHOW_FILE_WITH_THIRD_PART = "openFile";

	private static final Logger logger = Logger.getLogger(UMAPlugin.class);

	private static final int OPEN_FILE_REQUEST_CODE = 204;

	private static final int VIEW_EDTI_REQUEST_CODE = 221;

	private CallbackContext callbackContext;

	/**
	 * cordova js层返回的值
	 */
	 public String callbackId;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException
	{
		// Kept in a field so the later error calls in this method, and any code that runs after
		// the launched activity returns, can answer the same JavaScript call.
		this.callbackContext = callbackContext;
		String docUrl = null;

		if (args != null && args.length() > 0)
		{
			try
			{
				// If the first argument is not a JSON object, the JSONException is caught here.
				// docUrl then stays null and is handled by the empty check below.
				JSONObject param = args.getJSONObject(0);
				if (param.has("umap_phonegap_doc_url"))
				{
					docUrl = param.getString("umap_phonegap_doc_url");
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// This runs for every action, known or not. A missing or empty path shows a toast, sends
		// an empty error string and returns true, so Cordova considers the call handled.
		if (TextUtils.isEmpty(docUrl))
		{
			Toast.makeText(getAppContext().getApplicationContext(), "对不起，文档地址出错", Toast.LENGTH_LONG).show();
			this.callbackContext.error("");
			return true;
		}
		if (ACTION_SHOW_FILE_WITH_THIRD_PART.equals(action))
		{
			if (TextUtils.isEmpty(docUrl))
			{
				Map<String, Object> retMap = new HashMap<String, Object>();
				retMap.put("errorcode", "999");
				retMap.put("msg", "文档地址不能为空");

				this.callbackContext.error(retMap.toString());
				return true;
			}
			// lastIndexOf scans the whole string, directories included. "docs/a.pdf" passes,
			// "docs/readme" gives -1 and is rejected, and "v1.0/readme" also passes.
			int dot = docUrl.lastIndexOf(".");
			if (dot == -1)
			{
				Map<String, Object> retMap = new HashMap<String, Object>();
				retMap.put("errorcode", "999");
				retMap.put("msg", "文档地址不正确");

				this.callbackContext.error(retMap.toString());
				return true;
			}
			startByThirdPart(docUrl);
			return true;
		}
		return false;
	}

	/**
	 * 开启第三方应用
	 * @param filePath 打开文档的全路径
	 */
	private void startByThirdPart( String filePath)
	{
		Intent openFileThirdPartIntent = new Intent(cordova.getActivity(), OpenFileThirdPartActivity.class);
		openFileThirdPartIntent.putExtra("url", filePath);
		// Launching through cordova rather than the activity routes the result back to this plugin
		// with request code 204.
		cordova.startActivityForResult(this, openFileThirdPartIntent, OPEN_FILE_REQUEST_CODE);
	}
}
