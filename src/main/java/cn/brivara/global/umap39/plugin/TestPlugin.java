/*
 * Makes sure a local web package exists under the app's files directory, then shows its index page
 * in the WebView. The "suyuan" action downloads the package if index.html is missing. Otherwise it
 * posts message 1 to the handler, which compares the server version constant with the version
 * stored in SharedPreferences. It downloads again if the server version is newer, or posts message
 * 2, which loads the local page.
 */
package cn.brivara.global.umap39.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.brivara.global.httpclients.DownLoaderTask;
import cn.brivara.global.umap39.UMAPApp;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class TestPlugin extends UMAPlugin{
	private static final String ACTION_SUYUAN = "suyuan";
	/**
	 * Lives in app-private internal storage, so no storage permission is involved.
	 */
	public final String ROOT_DIR = UMAPApp.getInstance().getFilesDir() + "/mythroad";
	public final String ROOT_suyuan = ROOT_DIR + "/suyuan_and/index.html";
	public static String URL_SY = "http://downloads.example/agri/suyuan_and.zip";
	private CallbackContext callbackContext;
	private String myurl = null;

	/**
	 * VERSION is passed to the first download. VERSIONServer is compared against the stored
	 * "sy_version", which defaults to 0 if it was never saved.
	 */
	public static final int VERSION = 1;
	public static final int VERSIONServer = 1;//服务器版本号

	/**
	 * mkdirs also creates missing parent directories. Its result is ignored, and the File is
	 * returned either way.
	 */
	private File fileExists(String path){
		File file = new File(path);
		if(!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	private boolean filePathExists(String path){
		File file = new File(path);

		return file.exists();
	}
	//执行下载工作
	private
	void doDownLoadWork(int version,Handler myhand) {
		// Passes the package URL, ROOT_DIR with a trailing slash, the activity, this plugin, the
		// version and the handler to DownLoaderTask, then starts it.
		new DownLoaderTask(
				URL_SY,
				ROOT_DIR + "/",
				cordova.getActivity(),
				this, version,
				myhand)
				.execute();
	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i("zqy",  "handleMessage");
			// Message 1 means "the package exists, check its version". Message 2 means "show the
			// page".
			if (msg.what == 1) {
				/**
				 * 判断版本
				 * */
				Log.i("zqy",  "VERSIONServer==>"+VERSIONServer+";LoadDataBySyVersion()==>"+LoadDataBySyVersion());
				// Example: if no version was ever saved, the stored value is 0, so 1 > 0 and the
				// package is downloaded again. Once 1 has been saved, the page loads directly.
				if(VERSIONServer>LoadDataBySyVersion()) {//根据版本号判断
					doDownLoadWork(VERSIONServer, handler);
				}else{
					// A throwaway thread only posts message 2 back to this handler, so the page
					// load runs on a later pass of the handler's thread.
					new Thread(){
						public void run(){
							final Message finish_msg=handler.obtainMessage();
							finish_msg.what=2;
							handler.sendMessage(finish_msg);
						}
					}.start();
				}
			} else if (msg.what == 2) {
				webView.loadUrl("file://" + ROOT_suyuan);
			}
		}
	};
	String suyuanArg ="";
	@Override
	public boolean execute(String action, JSONArray args,
						   CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		if (action.equals(ACTION_SUYUAN)) {
			// Throws JSONException if args is empty and ClassCastException if the first element is
			// not a String.
			suyuanArg = (String)args.get(0);

			fileExists(ROOT_DIR);
			// A missing index.html is taken to mean the package was never unpacked, so it is
			// downloaded with the initial VERSION.
			if(!filePathExists(ROOT_suyuan)) {
				doDownLoadWork(VERSION,handler);
			}else{
				new Thread(){
					public void run(){
						final Message finish_msg=handler.obtainMessage();
						finish_msg.what=1;
						handler.sendMessage(finish_msg);
					}
				}.start();
			}
			return true;
		}
		return false;
	}


	private void echo(String message, CallbackContext callbackContext) {
		if (message != null && message.length() > 0) {
			callbackContext.success(message);
		} else {
			callbackContext.error("Expected one non-empty string argument.");
		}
	}

	/***
	 * 存储溯源包版本号
	 *
	 * @param Version 版本号
	 */
	public void SaveDataBySyVersion(int Version) {
		// Uses the private "version" preferences file and the "sy_version" key, the same pair that
		// LoadDataBySyVersion reads. commit writes synchronously.
		SharedPreferences data = cordova.getActivity().getSharedPreferences("version", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = data.edit();
		editor.putInt("sy_version", Version);
		editor.commit();
	}
	/***
	 * 加载溯源包版本号
	 *
	 */
	public int LoadDataBySyVersion() {
		SharedPreferences mPerferences = cordova.getActivity().getSharedPreferences("version", Context.MODE_PRIVATE);
		return mPerferences.getInt("sy_version", 0);
	}
}
