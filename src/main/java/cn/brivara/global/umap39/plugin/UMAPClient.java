/*
 * Bridges JavaScript calls from a Cordova web view to native Android features: execute() matches
 * the action string against the constants below and runs one branch, such as an HTTP request, a
 * file upload, audio recording, camera or gallery capture, sharing, a preferences read or write,
 * speech dictation, or starting an activity or another installed app. Replies go through the
 * overloaded echo helpers to a CallbackContext. The latest context is kept in the static
 * lastCallbackContext, which is where deferred results go: onActivityResult, the upload and share
 * handlers, the static helpers and the background threads. Several branches depend on state left
 * by earlier calls, such as the recorder file, the speech fields, the shared fileName and the
 * syncId stored in preferences. Actions that open a picker, camera, scanner or video source only
 * reply once onActivityResult sees the matching request code.
 */
package cn.brivara.global.umap39.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivara.global.core.http.UploadImage;
import cn.brivara.global.core.util.CheckDomain;
import cn.brivara.global.core.util.Device;
import cn.brivara.global.core.util.LocationUtils;
import cn.brivara.global.core.util.Log;
import cn.brivara.global.core.util.NetUtils;
import cn.brivara.global.core.util.PackageInfoUtils;
import cn.brivara.global.httpclients.HttpUploadFile;
import cn.brivara.global.umap39.DangyuanActivity;
import cn.brivara.global.umap39.DangyuanH5Activity;
import cn.brivara.global.umap39.DataCleanManager;
import cn.brivara.global.umap39.FilesUtils;
import cn.brivara.global.umap39.FuPinActivity;
import cn.brivara.global.umap39.GansuActivity;
import cn.brivara.global.umap39.JiaoyuVideoActivity;
import cn.brivara.global.umap39.OpenDocActivity;
import cn.brivara.global.umap39.R;
import cn.brivara.global.umap39.SaveimagesActivity;
import cn.brivara.global.umap39.UMAPApp;
import cn.brivara.global.umap39.UserBean;
import cn.brivara.global.umap39.VideoActivity;
import cn.brivara.global.umap39.WebActivity;
import cn.brivara.global.umap39.imgselect.ImageModel;
import cn.brivara.global.umap39.imgselect.ImgSelectActivity;
import cn.brivara.global.umap39.uniapp.Uniapp;
import cn.brivara.global.utils.JsonParser;
import cn.brivara.global.utils.MD5Util;
import cn.brivara.global.utils.PhotoBitmapUtils;
import cn.brivara.global.utils.UserBehaviorUtils;
import cn.brivara.global.utils.VideoUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.dradaren.wnvideo.VideoSDKHelper;
import com.czt.mp3recorder.MP3Recorder;
import com.eltetro.activity.LivePlayerActivity;
import com.eltetro.activity.PlayPLDActivity;
import com.eltetro.activity.PlayPLDXActivity;
import com.eltetro.activity.StringUtils;
import com.demo.sdk6x.constants.Constants;
import com.demo.sdk6x.data.TempData;
import com.demo.sdk6x.resource.ResourceListActivity;
import com.demo.sdk6x.utils.UIUtil;
import com.norronex.CoverActivity;
import com.norronex.LoadingDialog;
import com.norronex.util.SharedUtils;
import com.elvishew.xlog.XLog;
import com.dralarex.educationcph.ui.activity.LoginActivity;
import com.google.gson.Gson;
import com.google.zxing.zxing.activity.MipcaActivityCapture;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.activation.MimetypesFileTypeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.filetransfer.FileTransfer;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePalApplication;

/**
 * Cordova 插件：处理 JavaScript 调用的本地功能。
 */
public class UMAPClient extends UMAPlugin implements PlatformActionListener{
	
	/**
	 * Static entry point that lets other code reply the fixed text "callBack" to JavaScript. It
	 * goes through lastCallbackContext, so execute must already have run at least once; before
	 * that the field is null and echo would dereference null.
	 */
	public  static  void  sendCallBack(){
		Log.d("ZCD","~~~~~~");
		echo("callBack", lastCallbackContext);
	};


	/**
	 * Cordova creates the plugin reflectively; all setup happens in field initializers and the
	 * per-action branches of execute.
	 */
	public UMAPClient() {


	}
 

	/**
	 * javascript命令；本地化用
	 */
	private static final String ACTION_GET = "get";
	/**
	 * Each action constant is compared exactly and case-sensitively with the action string that
	 * JavaScript passes to execute, so the JS side must use these literal strings.
	 */
	private static final String ACTION_POST = "post";
	private static final String ACTION_URL = "url";
	private static final String ACTION_URL5 = "url5";
	private static final String ACTION_URL6 = "url6";
	private static final String ACTION_URL7 = "url7";

	private static final String ACTION_URL2 = "url2";
	private static final String ACTION_UUID = "getUUID";
	private static final String ACTION_JPUSH_ALIAS = "jPush";
	private static final String ACTION_GETREGISTID = "getregistid";
	private static final String ACTION_RECORD_START = "recordStart";
	private static final String ACTION_RECORD_STOP = "recordEnd";
	private static final String ACTION_RECORD_PLAY = "rec_play";
	private static final String ACTION_RECORD_PSTOP = "rec_playstop";
	private static final String ACTION_RECORD_UPLOAD = "rec_upload";
	private static final String ACTION_TAKE_PHOTO = "getPhoto";
	private static final String ACTION_UPLOAD = "uploadAudio";
	private static final String ACTION_PIC_SELECT = "picker";
	private static final String ACTION_QUESTION = "uploadQuestions";
	private static final String ACTION_ZJLOGIN = "getZhuanjiaLogin";
	private static final String ACTION_SHARE = "shareNews";
	private static final String ACTION_VIDEO = "showVideo";
	private static final String LEARN_VIDEO = "learnVideo";
	private static final String ACTION_NONGYELOGIN = "getWotudiLogin";
	private static final String ACTION_LVYOULOGIN = "gethmLvyouLogin";
	private static final String ACTION_WEBURL = "getWebUrl";
	private static final String ACTION_SETTINGINFO = "set_settingInfo";
	private static final String ACTION_GETTINGINFO = "get_settingInfo";
	private static final String ACTION_STARTZXCGB = "startZXCGB";
	private static final String ACTION_SETTIME = "setNotificationTime";
	private static final String ACTION_GETTIME = "getNotificationTime";
	private static final String ACTION_TODDING = "todding";
	private static final String ACTION_NORMALWEBURL = "getNormalWebUrl";
	private static final String ACTION_WEBGANSUURL = "getWebGanSuURL";
	private static final String ACTION_GETBYZB = "getbyzb";
	private static final String ACTION_WEBGANSUJY = "getWebGanSujyURL";
	private static final String ACTION_WEBGANSUFUPIN = "getWebGanSuFuPinURL";
	private static final String ACTION_LIFESERVCE = "getLifeServiceUrl";
	private static final String ACTION_DOWNLOAD = "down";
	private static final String ACTION_GETROUTINE = "getRoutine";
	private static final String ACTION_POSTIMG = "postImg";
	private static final String ACTION_UPLOADIMG = "uploadImg";
	private static final String ACTION_GETTXT = "getTxtUrl";
	private static final String ACTION_GETPHONEID = "getPhoneID";
	private static final String ACTION_SETLOGIN = "setAutomaticLogon";
	private static final String ACTION_GETLOGIN = "getAutomaticLogon";
	private static final String ACTION_CLEARLOGIN = "clearAutomaticLogon";
	private static final String ACTION_GETUPLOADVIDEO = "getUploadVideo";
	private static final String ACTION_SHAREFREE = "shareFreeShoot";
	private static final String ACTION_SETNOTICETIME = "setNotice_Time";
	private static final String ACTION_GETIMAGE = "getImageUrlStr";
	private static final String ACTION_GETNOTICETIME = "getNotice_Time";
	private static final String ACTION_ZJ = "getZhuanjia";
	private static final String ACTION_NONGYE = "getWotudi";
	private static final String ACTION_LVYOU = "gethmLvyou";
	private static final String ACTION_ZHENGWU = "gethmZhengWu";
	private static final String ACTION_TUZHI = "gethmTuZhi";
	private static final String ACTION_HMTXXI = "gethmTaxi";
	private static final String ACTION_GETWEBGANSUJYMD5 = "getWebxxlmURL";
	private static final String ACTION_LOADPAGE = "loadPage";
	private static final String ACTION_JUMPPAGE = "jumpPage";
	private static final String ACTION_SCAN = "getScan";
	private static final String ACTION_POSTFILE_OLD = "postFile_old";
	/**
	 * This is an instance field rather than a static constant, but execute compares it with the
	 * action string exactly like the constants around it.
	 */
	String ACTION_POSTFILE = "postFile";

	private static final String ACTION_LOCATION = "getLocation";
	private static final String ACTION_GETWEBGANSUJYVIDEO = "getWebGanSujyVideoURL";
	private static final String ACTION_XUEXI = "getXueXi";
	private static final String ACTION_GETVERSION = "getVersion";
	private static final String ACTION_GETCACHE = "getCache";
	private static final String ACTION_GETCLEARCACHE = "getClearCache";
	private static final String ACTION_VERSIONNAME = "versionname";
	private static final String ACTION_SAVE_USER = "saveUsers";
	private static final String ACTION_GET_USER = "toGiveAllUsers";
	private static final String ACTION_DELETE_USER = "toDeletedUser";
	private static final String ACTION_JPUSH_ALIAS_CLS = "jpush_notification_cls";//清除推送通知
	private static final String ACTION_JPUSH_ALIAS_GET = "jpush_notification";//获取推送通知
	private static final String ACTION_GETWEBPLAYERER = "getWebPlayerURL";//播放器加载
	private static final String ACTION_GETLIVEPLAYER = "getLivePlayerURL";//直播加载
	private static final String ACTION_GOTOMAP = "goToMap";
	private static final String ACTION_GIVEDEVICEINFO = "toGiveDeviceInfomation";//分别传递本地参数和推送参数
	private static final String ACTION_EXIT = "exitAPP";
	public static final String ACTION_GET_USERINFO = "getUserInfo";
	public static final String ACTION_SET_USERINFO = "setUserInfo";
	private static final String SET_NAVBAR = "setNavBar";
	private static final String OPEN_ALIPAY = "toAlipay";
	private static final String OPEN_GWYPX = "togwypx";
	private static final String OPEN_BYZGM = "openBYZGM";
	private static final String GET_VIDEOCONFERENCING = "getVideoconferencing";
	private static final String OPEN_WXAPPLET = "toWxApplet";//跳转小程序
	private static final String OPEN_VIDEOSDK = "getVideosdk";//进入视频会议SDK
	private static final String ACTION_GETSERVICEVIDEO= "getServiceVideo";
	private static final String OPEN_JUMPPAPP = "getJumpApp";//跳转到所选第三方应用
	private static final String OPEN_UNIAPP = "toUniApp";//跳转到uniapp小程序
	private static final String ACTION_OPENDOC = "openDoc";//打开文档
	private static final String SET_UNIAPP_LOGIN_INFO = "setUniappLoginInfo";//设置uniapp登录信息
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * onActivityResult returns early for request code 0, before reaching the checks for
	 * PHOTOHRAPH, PHOTOZOOM and PHOTORESOULT.
	 */
	public static final int NONE = 0;
	public static final String PUTEXTRA_QRCODE = "qrcode";
	/**
	 * Request code for the QR scanner started by getScan; onActivityResult matches it and wraps
	 * the scanned text as the reply.
	 */
	public static final int REQUESTCODE__SCAN = 24579;
	/**
	 * Static and overwritten at the start of every execute call. Replies that arrive later, such
	 * as activity results, handler messages, share callbacks and base64 conversion, therefore go
	 * to whichever JavaScript call came last, not necessarily to the one that started the work.
	 */
	private static  CallbackContext lastCallbackContext=null;
	//语音识别
	private static final String XFRECORD_START = "askRecordStart";
	private static final String XFRECORD_End = "askRecordEnd";
	private static final String XFRECORD_INFO = "askRecordInfo";
	/**
	 * Created fresh by askRecordStart and used by askRecordEnd; it stays null until the first
	 * askRecordStart, so askRecordEnd depends on that order.
	 */
	private SpeechRecognizer mIat;// 语音听写对象
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	/**
	 * xfUrl, xfText and isok carry speech-dictation state between three separate actions: start
	 * sets the audio path, the recognizer listener sets the text, and end sets the confirmation
	 * flag that askRecordInfo checks.
	 */
	private String xfUrl = "";
	private String xfText = "";
	private String isok = "";

	/**
	 * Deletes each path in the array that exists on disk. An exception on one entry is printed and
	 * the loop goes on with the next, so one bad path does not stop the others.
	 */
	private void delfilemp3(JSONArray jsarr){
		for(int x=0;x<jsarr.length();x++){
			try {
				File file = new File(jsarr.optString(x));
				if (file.exists()){
					file.delete();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set alias for push
	 *
	 * @param alias
	 *            the alias
	 */

	private void setAlias(String alias) {
		// Only queues a message with the alias as its payload; the handler below logs it and does
		// nothing else with the value.
		XLog.d("setAlias:" + alias);
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	private static final int MSG_SET_ALIAS = 1001;

	/**
	 * A Handler built without an explicit Looper binds to the Looper of the thread that constructs
	 * the plugin, so handleMessage runs on that thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_SET_ALIAS) {
				Log.d("zhy", "Set alias in handler.");
				XLog.d("MSG_SET_ALIASmsg:" + msg);
			}
		}
	};

	/**
	 * Reads the platform's Settings.Secure.ANDROID_ID for this device. The getUUID branch turns a
	 * null or empty result into an empty reply, which echo sends as an error.
	 */
	private String getUuid() {
		return Settings.Secure.getString(cordova
				.getActivity().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
	}

	/**
	 * 判断Assets文件夹里是否有文件
	 * 
	 * @param path
	 *            "";注意Assets根目录文件路径为""或"/"，而不是null
	 * @param name
	 *            检查是否存在的文件名，带扩展名。
	 * @return
	 */
	private boolean bAssetsFile(String path, String name) {
		// Lists the names directly inside the asset folder path (not recursive) and compares each
		// with the trimmed name, exactly and case-sensitively. For example, name " a.txt " matches
		// an asset "a.txt". Any exception from listing is printed and treated as not found, so the
		// result is false.
		AssetManager assetMgr = cordova.getActivity().getAssets();
		try {
			String fileNames[] = assetMgr.list(path);
			for (int i = 0; i < fileNames.length; i++) {

				if (fileNames[i].equals(name.trim())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * cordova.js文件客户端调用 Executes the request and returns PluginResult.
	 * 
	 * @param action
	 *            The action to execute.
	 * @param args
	 *            JSONArry of arguments for the plugin.
	 * @param callbackContext
	 *            The callback id used when calling back into JavaScript.
	 * @return True if the action was valid, or false if not.
	 * @throws JSONException
	 */

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// bAction is set to true right away, so every matched branch that falls through reports
		// the action as valid. Only the final else and the domain-check branches that fail return
		// false, which Cordova treats as an unknown action.
		boolean bAction = false;
		XLog.tag("使用这个方法").d(action);
		XLog.tag("当前umapApp").d(UMAPApp.getInstance());
		XLog.tag("携带参数").d(args);

		// Saved before any branch runs so that the asynchronous paths (handlers, activity results,
		// share listeners) can reply later without the local parameter.
		this.lastCallbackContext = callbackContext;
		bAction = true;
		//清除推送通知
		if (action.equals(ACTION_JPUSH_ALIAS_CLS)) {
			// Clears the stored notification text in the preferences file "zhihuichengshi_huma".
			// commit() writes synchronously, and the branch returns without echoing, so the
			// JavaScript callback for this action is never called.
			SharedPreferences sfd = cordova.getActivity().getSharedPreferences("zhihuichengshi_huma", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sfd.edit();
			editor.putString("jpush_notification", "");

			editor.commit();
			String jpush_notification = sfd.getString("jpush_notification", "");
			return true;
		}

		// Fills the instance fields params and files, then uploads on a new thread. The file map
		// is keyed by the file's own path here, while postFile_old keys it by "file". If reading
		// the arguments throws, the exception is printed and whatever was filled so far is still
		// posted.
		if (action.equals(ACTION_POSTFILE)) {
			params = new HashMap<String, String>();
			files = new HashMap<String, File>();
			try {
				image_address = args.getJSONObject(0).getString("data");
				url = args.getJSONObject(0).getString("url");
				imageFile = new File(image_address);
				params.put("eventId", args.getJSONObject(0).getString("eventId")); //添加要上传的数据

				files.put(image_address, imageFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Copies the fields into final locals: the Runnable can only capture effectively final
			// values, and a later call may overwrite the fields before the thread reads them.
			final String postUrl = url;
			final Map<String, String> postParams = params;
			final Map<String, File> postFiles = files;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 发送请求
						String response = UploadImage.sendFile(postUrl, postParams, postFiles);
						if (response.indexOf("SUCCESS")>0)
						{
							// The response text travels in msg.obj so that UIHandler can echo it
							// back unchanged on the handler's thread under UPLOADFILE_SUCCESS.
							Message msg = new Message();
							msg.obj = response;
							msg.what = UPLOADFILE_SUCCESS;
							UIHandler.sendMessage(msg);
						} else {
							// UIHandler turns both 5 (the reply lacked the marker) and 6 (an
							// exception during sending) into the reply "faild", so JavaScript
							// cannot tell these two cases apart.
							UIHandler.sendEmptyMessage(5);
						}
					} catch (IOException e) {
						UIHandler.sendEmptyMessage(6);
						e.printStackTrace();
					} catch (Exception e) {
						UIHandler.sendEmptyMessage(6);
						e.printStackTrace();
					}
				}
			}).start();
			return bAction;
		}

		// Older upload path: it sends through UploadImage.post with the file under the field name
		// "file", and counts as success only when the response body is exactly "ok". UIHandler
		// message 4 then echoes "ok".
		if (action.equals(ACTION_POSTFILE_OLD)) {
			params = new HashMap<String, String>();
			files = new HashMap<String, File>();
			try {
				image_address = args.getJSONObject(0).getString("data");
				url = args.getJSONObject(0).getString("url");
				imageFile = new File(image_address);
				params.put("eventId", args.getJSONObject(0).getString("eventId")); //添加要上传的数据

				files.put("file", imageFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final String postUrl = url;
			final Map<String, String> postParams = params;
			final Map<String, File> postFiles = files;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 发送请求
						String response = UploadImage.post(postUrl, postParams, postFiles);
						if (response.equals("ok")) {
							UIHandler.sendEmptyMessage(4);
						} else {
							UIHandler.sendEmptyMessage(5);
						}
					} catch (IOException e) {
						UIHandler.sendEmptyMessage(6);
						e.printStackTrace();
					}
				}
			}).start();
			return bAction;
		}
		// Returns the stored notification text. When nothing is stored it is "", which echo sends
		// to the JavaScript error callback.
		if (action.equals(ACTION_JPUSH_ALIAS_GET)) {
			SharedPreferences sfd = cordova.getActivity().getSharedPreferences("zhihuichengshi_huma", Context.MODE_PRIVATE);
			String jpush_notification = sfd.getString("jpush_notification", "");
			echo(jpush_notification, callbackContext);
			return bAction;
		}

		// Replies with the version name that PackageInfoUtils reads for this application.
		if (action.equals(ACTION_VERSIONNAME)) {
			echo(PackageInfoUtils
					.getPackageVersionName(cordova.getActivity()
							.getApplicationContext()), callbackContext);//返回版本号
			return bAction;
		}
		// Reads the string stored under the key given as args[0]. Both an empty value and the
		// literal text "null" (in any letter case) become an empty reply, which echo sends as an
		// error.
		if (action.equals(ACTION_LOADPAGE)) {
			SharedPreferences sfd = cordova.getActivity().getSharedPreferences("zhihuichengshi_huma", Context.MODE_PRIVATE);
			String pageview = sfd.getString((String) args.get(0), "");
			if (pageview.equals("")||pageview.equalsIgnoreCase("null")) {
				echo("", callbackContext);
			} else {
				echo(pageview, callbackContext);
			}
			return bAction;
		}
		// Opens the scanner; the reply is sent only when onActivityResult receives
		// REQUESTCODE__SCAN with RESULT_OK.
		if (action.equals(ACTION_SCAN)) {
			Intent intent = new Intent(cordova.getActivity(), MipcaActivityCapture.class);
			cordova.startActivityForResult(this, intent, REQUESTCODE__SCAN);
			return bAction;
		}
		// A null or empty id gives an empty reply, which is an error on the JavaScript side.
		if (action.equals(ACTION_UUID)) {
			String uuid = getUuid();
			if (TextUtils.isEmpty(uuid)) {
				echo("", callbackContext);
			} else {
				echo(uuid, callbackContext);
			}
			return bAction;
		}
		// Reads the device id and discards it. The branch sends no reply.
		if (action.equals(ACTION_JPUSH_ALIAS)) {
			getUuid();
			return bAction;
		}

		// When the url field is empty nothing is started and no callback is ever made for this
		// call.
		if (ACTION_GET.equals(action)) {
			url = ((JSONObject) args.get(0)).getString("url");
			if (!TextUtils.isEmpty(url)) {
				final String getUrl = url;
				new AsyncTask<Void, Void, String>() {
					protected String doInBackground(Void... params) {
						String url = getUrl;
						// Replaces spaces and line feeds with %20 before building HttpGet, which
						// rejects raw spaces. For example "a b\nc" becomes "a%20b%20c". No other
						// characters are encoded.
						if (url.contains(" ")) {
							url = url.replace(" ", "%20");
						}
						if (url.contains("\n")) {
							url = url.replace("\n", "%20");
						}
						HttpGet httpGet = new HttpGet(url);
						String result = null;

						// A Content-Type header is added even though a GET carries no body here.
						httpGet.addHeader("Content-Type","application/json;charset=UTF-8");

						HttpClient httpClient = new DefaultHttpClient();
						try {
							HttpResponse httpResponse = httpClient
									.execute(httpGet);
							// Only status 200 produces a body. Any other status or an IOException
							// leaves result null, and onPostExecute then replies "" as an error.
							if (httpResponse.getStatusLine().getStatusCode() == 200) {
								// 获得相应实体
								result = parseResponseResult(httpResponse);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						return result;
					}

					protected void onPostExecute(String r) {
						// onPostExecute runs on the main thread, so the reply is always delivered
						// from there.
						if (TextUtils.isEmpty(r)) {
							echo("", callbackContext);
						} else {
							echo(r, callbackContext);
						}
					}
				}.execute();
			}
		} else if (ACTION_GETREGISTID.equals(action)) {
			// Replies with the push registration id held by UMAPApp.
			echo(UMAPApp.getRegistId(), UMAPClient.this.lastCallbackContext);
		} else if (ACTION_POST.equals(action)) {
			// parserToRequest turns every key of the "data" JSON into a form body parameter. If
			// reading url or data throws, params stays null and postUrl may stay "", and the
			// request is still sent.
			RequestParams params = null;
			String postUrl = "";
			JSONObject jsonObj = ((JSONObject) args.get(0));
			try {
				postUrl = jsonObj.getString("url");
				params = UMAPClient.parserToRequest(jsonObj.getString("data"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, postUrl, params,
					new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								String responseResult = parseResponseResult(responseInfo.result
                                        + "");
                                 // parseResponseResult(String) has already removed all line breaks
                                 // from the body, so a JSON reply arrives on one line.
                                 if (TextUtils.isEmpty(responseResult)) {
									echo("", callbackContext);
								} else {
									echo(responseResult, callbackContext);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Any transport failure becomes an empty reply, which is delivered as a
						// JavaScript error.
						public void onFailure(HttpException error, String msg) {
							echo("", callbackContext);
						}
					});

		} else if (TextUtils.equals(ACTION_TAKE_PHOTO, action)) {


			//0:拍照  1:从相册选取
			Integer photoid = (Integer) args.get(0);
			// args[0] must be an Integer (0 for camera, 1 for album per the comment above). It is
			// passed on as the selection count for the album and to the camera path.
			popupWindow_Show(photoid, false);
		} else if (TextUtils.equals(ACTION_VIDEO, action)) {
			try {
				// Copies the fields of data one by one into PlayPLDActivity extras. optString
				// gives "" and optInt gives 0 for a missing key, so the player always receives
				// every extra. Any exception, such as a missing "data" object, is printed and no
				// activity starts.
				JSONObject videoJO = (JSONObject) args.get(0);

				JSONObject mJO = (JSONObject) videoJO.get("data");
				String access_token = mJO.optString("access_token");	//token
				String poolId = mJO.optString("poolId");
				String infoId = mJO.optString("infoId");
				String score = mJO.optString("score");
				String createdate = mJO.optString("createdate");		//获取创建时间
				String title = mJO.optString("title");					//获取标题
				String flashUrl = mJO.optString("flashUrl");			//视频地址，如果是我的视频则是红点地址，videoUrl为真实地址
				String videotime = mJO.optString("videotime");			//视频时长
				String imageUrl = mJO.optString("imageUrl");			//视频图片
				String content = mJO.optString("content");				//视频内容
				String classify = mJO.optString("classify");			//视频分类
				String collective = mJO.optString("collective");			//集体
				String type = mJO.optString("type");
				String isSave = mJO.optString("isSave");				//是否保存
				int progress = mJO.optInt("progress");					//观看进度
				String videoUrl = mJO.optString("videoUrl");			//视频真实地址
				String scoreUrl = mJO.optString("scoreUrl");
				String isIntegral = mJO.optString("isIntegral");

				Intent videoIntent = new Intent(cordova.getActivity(), PlayPLDActivity.class);
				// FLAG_ACTIVITY_NEW_TASK starts the player in a new task.
				videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				videoIntent.putExtra("accessToken", access_token);
				videoIntent.putExtra("poolId", poolId);
				videoIntent.putExtra("score", score);
				videoIntent.putExtra("createdate", createdate);
				videoIntent.putExtra("title", title);
				videoIntent.putExtra("flashUrl", flashUrl);
				videoIntent.putExtra("videotime", videotime);
				videoIntent.putExtra("imageUrl", imageUrl);
				videoIntent.putExtra("content", content);
				videoIntent.putExtra("classify", classify);
				videoIntent.putExtra("collective", collective);
				videoIntent.putExtra("type", type);
				videoIntent.putExtra("isSave", isSave);
				videoIntent.putExtra("progress", progress);
				videoIntent.putExtra("infoId", infoId);
				videoIntent.putExtra("videoUrl", videoUrl);
				videoIntent.putExtra("scoreUrl", scoreUrl);
				videoIntent.putExtra("isIntegral", isIntegral);
				cordova.getActivity().startActivity(videoIntent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (TextUtils.equals(LEARN_VIDEO, action)) {
			try {
				JSONObject videoJO = (JSONObject) args.get(0);
				// Unlike showVideo, the whole argument object goes to PlayPLDXActivity as one JSON
				// string under "JsonData", and the activity parses it.
				Intent videoIntent = new Intent(cordova.getActivity(), PlayPLDXActivity.class);
				videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				videoIntent.putExtra("JsonData", videoJO.toString());
				cordova.getActivity().startActivity(videoIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		else if (TextUtils.equals(ACTION_RECORD_START, action)) {
			// Stops any recording still running before replacing mRecorder and file_mp3, so only
			// one recording writes at a time.
			if (mRecorder != null && mRecorder.isRecording())
				mRecorder.stop();
			try {
				// Each recording gets a new name, "test" plus the current milliseconds plus
				// ".mp3", in the root of external storage; older recordings are not removed.
				file_mp3 = new File(Environment.getExternalStorageDirectory(),
						"test" + System.currentTimeMillis() + ".mp3");
				mRecorder = new MP3Recorder(file_mp3);

				mRecorder.start();
			} catch (Exception e) {
				// Clearing the recorder on failure makes recordEnd and rec_play see no recorder
				// instead of a half-initialized one.
				mRecorder = null;
				e.printStackTrace();
			}
		} else if (TextUtils.equals(ACTION_RECORD_STOP, action)) {

			// A path is returned only when a recording was running and the file exists with a
			// length greater than 0. Every other case replies "", which arrives as an error.
			if (mRecorder != null && mRecorder.isRecording()) {
				mRecorder.stop();
				if (file_mp3 != null && file_mp3.exists()) {
					if (file_mp3.length() > 0) {
						echo(file_mp3.toString(), callbackContext);
					} else {
						echo("", callbackContext);
					}
				}else{
					echo("", callbackContext);
				}
			}else{
				echo("", callbackContext);
			}


		} else if (TextUtils.equals(ACTION_RECORD_PLAY, action)) {
			// Stops the recorder whenever one exists, whether or not it is still recording, before
			// playing the last file.
			if (mRecorder != null)
				mRecorder.stop();
			if (file_mp3 != null && file_mp3.exists()) {
				try {
					// A new MediaPlayer is created for each play; prepare() is synchronous, so
					// start() follows only after the file is ready.
					mediaPlayer = null;
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(file_mp3.getAbsolutePath());
					mediaPlayer.prepare();
					mediaPlayer.start();
					// The completion listener only shows a toast; nothing is sent back to
					// JavaScript.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							Toast.makeText(cordova.getActivity().getApplicationContext(),"录音播放完毕",Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (TextUtils.equals(ACTION_RECORD_PSTOP, action)) {
			// Stops only the player created by the last rec_play or video pick; it is not released
			// here.
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}	
		}
		else if (ACTION_RECORD_UPLOAD.equals(action)) {

			// When no recording file exists the branch does nothing and sends no reply.
			if (file_mp3 != null && file_mp3.exists()) {
				mp3load(args, callbackContext);
			}
		}
		else if (ACTION_PIC_SELECT.equals(action)) {
			// args[0] must be an int; it becomes the maximum number of images the picker allows.
			int pic_num = args.getInt(0);
			popupWindow_Show(pic_num, false);
		}
		else if (ACTION_UPLOAD.equals(action)) {

			// Expects data.mp3 (local path), data.fileDir and data.serviceUrl. The multipart body
			// comes from getRequestParams, which also adds the stored syncId as userId.
			JSONObject json = (JSONObject) args.get(0);
			JSONObject data = (JSONObject) json.get("data");
			String mp3 = (String) data.get("mp3");
			File file = new File(mp3);
			String name = (String) data.get("fileDir");
			String serviceUrl = (String) data.get("serviceUrl");

			try {
				HttpUtils http = new HttpUtils();
				RequestParams params = getRequestParams(file,name);
				http.send(HttpRequest.HttpMethod.POST, serviceUrl, params,
						new RequestCallBack<String>() {
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									// Replies with the response's realUrl. If the body is not JSON
									// or lacks realUrl, the exception is swallowed and no reply is
									// sent at all.
									JSONObject dmJo = new JSONObject(responseInfo.result);
									String url = (String)dmJo.get("realUrl");
									echo(url, callbackContext);
								}catch (Exception e){
								}
							}

							public void onFailure(HttpException error, String msg) {
								error.printStackTrace();
								echo("", callbackContext);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}



		}
		else if(ACTION_QUESTION.equals(action)) {
			// args[0] must be an array of three entries: [audio paths, image paths, field object].
			// The field object must include "url" as the upload target.
			JSONArray data = (JSONArray) args.get(0);
			JSONArray mp3 = (JSONArray) data.get(0);
			JSONArray ima = (JSONArray) data.get(1);
			JSONObject dj = (JSONObject) data.get(2);
			String name = (String) args.get(1);
			String urlStr = dj.optString("url");
			Map<String, String> fileMap = new HashMap<String, String>();

			Map<String, String> params = new HashMap<String, String>();

			// A missing url or the literal text "null" ends the branch with an empty reply, which
			// arrives as an error.
			if(TextUtils.equals(urlStr,"null") || TextUtils.isEmpty(urlStr)){
				echo("", callbackContext);

			}else {

				// 最多上传3个音频和3张图片
				if (mp3.length() > 0) {
					// At most three files of each kind are sent, with keys numbered from 0. For
					// example, five audio paths give audios0, audios1 and audios2, and the other
					// two are dropped.
					int mp3len = mp3.length();
					if (mp3len > 3) {
						mp3len = 3;
					}
					for (int i = 0; i < mp3len; i++) {
						fileMap.put("audios" + i, mp3.get(i).toString());
					}
				}
				if (ima.length() > 0) {
					int imalen = ima.length();
					if (imalen > 3) {
						imalen = 3;
					}
					for (int i = 0; i < imalen; i++) {
						fileMap.put("imgs" + i, ima.get(i).toString());
					}
				}
				// Copies every other field as a text parameter, skipping the url key (in any
				// letter case) and values that are the text "null".
				if (dj.length() > 0) {
					Iterator<String> iter = dj.keys();
					while (iter.hasNext()) {
						String key = iter.next();
						String value = dj.optString(key);
						if (!TextUtils.equals(value, "null") && !key.equalsIgnoreCase("url")) {
							params.put(key, value);
						}
					}
				}
				// formUpload runs off the main thread. The result is checked in onPostExecute, and
				// the reply is the full response only when code is 200 and success is true;
				// anything else, including a body that is not JSON, replies "".
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... voids) {

						return HttpUploadFile.formUpload(urlStr, params, fileMap, "");
					}

					@Override
					protected void onPostExecute(String s) {
						try{
							JSONObject result = new JSONObject(s);
							int code = result.getInt("code");
							boolean success = result.getBoolean("success");
							if(code == 200 && success) {
								echo(result.toString(),callbackContext);
							} else {
								echo("",callbackContext);
							}

						}catch (JSONException e) {
							e.printStackTrace();
							echo("",callbackContext);
						}

					}
				}.execute();
			}

		}
		else if(ACTION_ZJLOGIN.equals(action)){
			// Returns only the user name from the token object UMAPApp holds.
			String uname = UMAPApp.getIns().getUserToken().getUname();
			echo(uname, callbackContext);
		}
		else if(ACTION_SHARE.equals(action)){

			// A share link is built only when newtit is non-empty. The title and id are
			// concatenated without URL encoding, so they must already be safe for a query string.
			JSONObject shareData = (JSONObject) args.get(0);
			JSONObject mJO = (JSONObject) shareData.opt("data");
			String cp= (String) mJO.opt("title");
			String id= (String) mJO.opt("id");
			String newtit= (String) mJO.opt("newtit");
			String img= (String) mJO.opt("imgUrl");
			String desc= (String) mJO.opt("desc");
			String url = "";
			if(!StringUtils.isEmpty(newtit)){
				url = "https://news.example/apk/news.html?title="+cp+"&id="+id;
				XLog.tag("share urls").d(url+"（）"+ mJO);
			}
			// With an empty url the share methods switch to an image-only share; with a link they
			// share a web page.
			popupWindow_Share(url,newtit,img,desc);
		}
		else if(ACTION_SHAREFREE.equals(action)){
			// No image is passed, so the share methods fall back to the bundled icon or image.
			JSONObject json = (JSONObject) args.get(0);
			JSONObject data = (JSONObject) json.get("data");
			String title = (String) data.get("newtit");
			String urls = (String) data.get("url");
			String desc= (String) data.get("desc");
			popupWindow_Share(urls, title,null,desc);
		}
		else if(ACTION_NONGYELOGIN.equals(action)){
			// Reply format is "name;token". The name must not contain ";" if JavaScript splits the
			// reply on it.
			String userinfo = UMAPApp.getIns().getUserToken().getUname() + ";" + UMAPApp.getIns().getUserToken().getToken();
			echo(userinfo, callbackContext);
		}
		else if(ACTION_LVYOULOGIN.equals(action)){

		}
		else if (ACTION_URL5.equals(action)) {
			// url5, url6, url2, url7 and url all start WebActivity with args[0] as url and args[1]
			// as title. They differ only in the "flag" extra: "5", "6", "2" for both url2 and
			// url7, and "url". No reply is sent.
			final String url5 = (String) args.get(0);
			final String title5 = (String) args.get(1);
			// The activity is started from a Cordova thread-pool thread rather than the UI thread.
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					Intent intent_url5 = new Intent(cordova.getActivity(),
							WebActivity.class);
					intent_url5.putExtra("url", url5);
					intent_url5.putExtra("flag", "5");
					intent_url5.putExtra("title", title5);
					cordova.getActivity().startActivity(intent_url5);
				}
			});
		}
		else if (ACTION_URL6.equals(action)) {
			final String url6 = (String) args.get(0);
			final String title6 = (String) args.get(1);
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					Intent intent_url6 = new Intent(cordova.getActivity(),
							WebActivity.class);
					intent_url6.putExtra("url", url6);
					intent_url6.putExtra("flag", "6");
					intent_url6.putExtra("title", title6);
					cordova.getActivity().startActivity(intent_url6);
				}
			});
		}
		else if (ACTION_URL2.equals(action)) {
			final String url2 = (String) args.get(0);
			final String title2 = (String) args.get(1);
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(cordova.getActivity(),
							WebActivity.class);
					intent.putExtra("url", url2);
					intent.putExtra("flag", "2");
					intent.putExtra("title", title2);
					cordova.getActivity().startActivity(intent);
				}
			});

		}
		else if (ACTION_URL7.equals(action)) {
			final String url7 = (String) args.get(0);
			final String title7 = (String) args.get(1);
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(cordova.getActivity(),
							WebActivity.class);
					intent.putExtra("url", url7);
					intent.putExtra("flag", "2");
					intent.putExtra("title", title7);
					cordova.getActivity().startActivity(intent);
				}
			});

		}
		else if (ACTION_URL.equals(action)) {
			final String url1 = (String) args.get(0);
			final String title1 = (String) args.get(1);
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(cordova.getActivity(),
							WebActivity.class);
					intent.putExtra("url", url1);
					intent.putExtra("flag", "url");
					intent.putExtra("title", title1);
					cordova.getActivity().startActivity(intent);
				}
			});
		}
		else if (ACTION_SETTINGINFO.equals(action)) {
			// Stores the five do-not-disturb strings in the "eltetro_dnd" preferences. getDnd has
			// an empty body, so storing is the only effect, and no reply is sent.
			JSONObject infoJo = (JSONObject) ((JSONObject) args.get(0)).get("data");

			String ringDown = infoJo.optString("ringDown");	//声音
			String vibrate = infoJo.optString("vibrate");	//震动
			String dnd = infoJo.optString("dnd");	//勿扰
			String starttime = infoJo.optString("starttime");	//开始时间
			String endtime = infoJo.optString("endtime");	//结束时间

			SharedPreferences sfd = cordova.getActivity().getSharedPreferences("eltetro_dnd", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sfd.edit();
			editor.putString("ringDown", ringDown);
			editor.putString("vibrate", vibrate);
			editor.putString("dnd", dnd);
			editor.putString("starttime", starttime);
			editor.putString("endtime", endtime);
			editor.commit();
			getDnd(ringDown, vibrate, dnd, starttime, endtime);
		}
		else if (ACTION_GETTINGINFO.equals(action)) {
			// Keys that were never stored come back as "", so the reply always contains all five
			// fields.
			SharedPreferences sfd = cordova.getActivity().getSharedPreferences("eltetro_dnd",Context.MODE_PRIVATE);
			String ringDown = sfd.getString("ringDown", "");
			String vibrate = sfd.getString("vibrate", "");
			String dnd = sfd.getString("dnd", "");
			String starttime = sfd.getString("starttime", "");
			String endtime = sfd.getString("endtime", "");
			try {
				JSONObject jo = new JSONObject();
				jo.put("ringDown", ringDown);
				jo.put("vibrate", vibrate);
				jo.put("dnd", dnd);
				jo.put("starttime", starttime);
				jo.put("endtime", endtime);
				echo(jo, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();;
			}

		}
		else if (ACTION_STARTZXCGB.equals(action)) {
			// Launches the installed app with this package name. When none is installed,
			// getLaunchIntentForPackage returns null and a download page opens instead, after
			// which the branch returns early.
			PackageManager packageManager = getApplication().getPackageManager(); // 获取packagemanager
			Intent intent = new Intent();
			try{
				intent = packageManager.getLaunchIntentForPackage("com.taihe.zcgbim");
			}catch(Exception e){
				//防止闪退设置异常
			}
			if (intent == null) {
				Intent downloadIntent = new Intent();
				downloadIntent.setData(Uri.parse("http://zxcgb.example"));
				downloadIntent.setAction(Intent.ACTION_VIEW);
				cordova.getActivity().startActivity(downloadIntent);
				return bAction;
			}

			cordova.getActivity().startActivity(intent);
		}
		else if (ACTION_WEBURL.equals(action)) {
			// Opens any URI given by JavaScript with ACTION_VIEW and no domain check. The system
			// chooses the handler, and startActivity throws if none exists.
			JSONObject param = (JSONObject) args.get(0);
			JSONObject weburl = (JSONObject) param.get("data");
			String loc_url = weburl.optString("url");

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(loc_url);
			intent.setData(content_url);
			cordova.getActivity().startActivity(intent);
		}
		else if (ACTION_SETTIME.equals(action)) {
			// Stored under the key "time"; getNotificationTime reads the same key.
			JSONObject infoJo = (JSONObject) ((JSONObject) args.get(0)).get("data");
			String time = infoJo.optString("time");

			SharedPreferences sfd = cordova.getActivity().getSharedPreferences("eltetro_dnd", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sfd.edit();
			editor.putString("time", time);
			editor.commit();
		}
		else if (ACTION_GETTIME.equals(action)) {
			SharedPreferences sfd = cordova.getActivity().getSharedPreferences("eltetro_dnd",Context.MODE_PRIVATE);
			String time = sfd.getString("time", "");
			// A missing value is replied as the number 0, but a stored value as a string, so
			// JavaScript may receive either type.
			if (time.equals("")) {
				try {
					JSONObject jo = new JSONObject();
					jo.put("time", 0);
					echo(jo, callbackContext);
				} catch (Exception e) {
					e.printStackTrace();;
				}
			} else {
				try {
					JSONObject jo = new JSONObject();
					jo.put("time", time);
					echo(jo, callbackContext);
				} catch (Exception e) {
					e.printStackTrace();;
				}
			}
		} else if (TextUtils.equals(action, ACTION_SET_USERINFO)) {
			// Also hands the current Cordova interface to the application object, so code outside
			// this plugin can reach the web view.
			UMAPApp.getInstance().setCordovaThis(cordova);
			// args[0] is a JSON string, and its "data" member is itself a JSON string, so two
			// parses are needed.
			JSONObject jsonObj = new JSONObject(args.getString(0));

			SharedPreferences usersp = cordova.getActivity().getSharedPreferences("sp",Context.MODE_PRIVATE);
			JSONObject dmJo = new JSONObject(jsonObj.getString("data"));
			String username = dmJo.getString("username");
			String password = dmJo.getString("password");
			// Two separate commits: if the second fails the username is saved without the matching
			// password.
			usersp.edit().putString("username",username).commit();
			usersp.edit().putString("password",password).commit();
			XLog.d("setUserInfo-username:" + username);

		} else if (TextUtils.equals(action, ACTION_GET_USERINFO)) {
			// Reads the pair written by setUserInfo; missing values come back as "".
			SharedPreferences usersp = cordova.getActivity().getSharedPreferences("sp",Context.MODE_PRIVATE);
			JSONObject jo = new JSONObject();

			jo.put("username", usersp.getString("username",""));
			jo.put("password", usersp.getString("password",""));
			echo(jo, callbackContext);
			XLog.d("getUserInfo-username:" + usersp.getString("username",""));


		}
		else if(action.equals(ACTION_SCAN)){
			Intent intent = new Intent(cordova.getActivity(), MipcaActivityCapture.class);
			cordova.startActivityForResult(UMAPClient.this, intent, REQUESTCODE__SCAN);

		}
		else if (action.equals(ACTION_SETNOTICETIME)) {
			// Same layout as setNotificationTime, but the value goes under the key "tsTime";
			// getNotice_Time reads it back.
			JSONObject infoJo = (JSONObject) ((JSONObject) args.get(0)).get("data");
			String time = infoJo.optString("time");

			SharedPreferences sfd = cordova.getActivity().getSharedPreferences("eltetro_dnd", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sfd.edit();
			editor.putString("tsTime", time);
			editor.commit();
		} else if (action.equals(ACTION_GETNOTICETIME)) {
			// Same reply rule as getNotificationTime: the number 0 when unset, otherwise the
			// stored string.
			SharedPreferences sfd = cordova.getActivity().getSharedPreferences("eltetro_dnd",Context.MODE_PRIVATE);
			String time = sfd.getString("tsTime", "");
			if (time.equals("")) {
				try {
					JSONObject jo = new JSONObject();
					jo.put("time", 0);
					echo(jo, callbackContext);
				} catch (Exception e) {
					e.printStackTrace();;
				}
			} else {
				try {
					JSONObject jo = new JSONObject();
					jo.put("time", time);
					echo(jo, callbackContext);
				} catch (Exception e) {
					e.printStackTrace();;
				}
			}
		} else if(action.equals(ACTION_TODDING)){
			// Same launch-or-download pattern as startZXCGB, for a different package and download
			// address.
			PackageManager packageManager = getApplication().getPackageManager(); // 获取packagemanager
			Intent intent = new Intent();
			try{
				intent = packageManager.getLaunchIntentForPackage("com.alibaba.android.rimet");
			}catch(Exception e){
				//防止闪退设置异常
			}
			if (intent == null) {
				Intent downloadIntent = new Intent();
				downloadIntent.setData(Uri.parse("http://download.alicdn.com/wireless/dingtalk/latest/rimet_700219.apk"));
				downloadIntent.setAction(Intent.ACTION_VIEW);
				cordova.getActivity().startActivity(downloadIntent);
				return bAction;
			}

			cordova.getActivity().startActivity(intent);
		}
		else if (ACTION_WEBGANSUURL.equals(action)) {

			// Each web-page branch from here on reads data.url and data.name and runs the URL
			// through CheckDomain. Only an accepted URL starts the branch's activity; a rejected
			// one returns false, which Cordova reports as an invalid action.
			JSONObject jo = (JSONObject) ((JSONObject) args.get(0)).get("data");
			String url = (String) jo.get("url");
			boolean urlcheck= CheckDomain.checkDomain(cordova.getActivity(),url);
			if(urlcheck){
				String name = (String) jo.get("name");
				Intent intent = new Intent(cordova.getActivity(), GansuActivity.class);
				intent.putExtra("url",url);
				intent.putExtra("name", name);
				cordova.getActivity().startActivity(intent);
			}else{
				return false;
			}
		}
		else if (ACTION_WEBGANSUJY.equals(action)) {
			// An accepted URL opens DangyuanActivity; getBYZB uses DangyuanH5Activity and
			// getWebGanSuFuPinURL uses FuPinActivity with the same extras.
			JSONObject jo = (JSONObject) ((JSONObject) args.get(0)).get("data");
			String url = (String) jo.get("url");
			XLog.tag("访问链接").d(url);
			boolean urlcheck= CheckDomain.checkDomain(cordova.getActivity(),url);
			if(urlcheck){
				XLog.tag("白名单验证").d("通过");
				String name = (String) jo.get("name");
				Intent intent = new Intent(cordova.getActivity(), DangyuanActivity.class);
				intent.putExtra("url",url);
				intent.putExtra("name", name);
				cordova.getActivity().startActivity(intent);
			}else{
				return false;
			}
		}
		else if (ACTION_WEBGANSUFUPIN.equals(action)) {
			JSONObject jo = (JSONObject) ((JSONObject) args.get(0)).get("data");
			Log.d("ZCD","data"+jo);
			String url = (String) jo.get("url");
			boolean urlcheck= CheckDomain.checkDomain(cordova.getActivity(),url);
			if(urlcheck){
				String name = (String) jo.get("name");
				Intent intent = new Intent(cordova.getActivity(), FuPinActivity.class);
				intent.putExtra("url",url);
				intent.putExtra("name", name);
				cordova.getActivity().startActivity(intent);
			}else{
				return false;
			}
		}
		else if (ACTION_GETBYZB.equals(action)) {
			JSONObject jo = (JSONObject) ((JSONObject) args.get(0)).get("data");
			String url = (String) jo.get("url");
			boolean urlcheck= CheckDomain.checkDomain(cordova.getActivity(),url);
			if(urlcheck){
				String name = (String) jo.get("name");
				Intent intent = new Intent(cordova.getActivity(), DangyuanH5Activity.class);
				intent.putExtra("url",url);
				intent.putExtra("name", name);
				cordova.getActivity().startActivity(intent);
			}else{
				return false;
			}
		}
		else if (ACTION_GETWEBGANSUJYMD5.equals(action)) {
			// The domain check runs on the URL before the sign parameter is added.
			JSONObject jo = (JSONObject) ((JSONObject) args.get(0)).get("data");
			String url = (String) jo.get("url");
			boolean urlcheck= CheckDomain.checkDomain(cordova.getActivity(),url);
			if(urlcheck){

				String name = (String) jo.get("name");
				String sign = (String) jo.get("sign");
				// Only the MD5 digest of the JavaScript-supplied sign is sent, never the raw
				// value.
				sign = StringUtils.MD5(sign);
				// Appended with "&", so the URL must already carry a query string. For example,
				// ".../p?a=1" becomes ".../p?a=1&sign=" followed by the digest.
				url = url+"&sign="+ sign;
				Intent intent = new Intent(cordova.getActivity(), DangyuanActivity.class);
				intent.putExtra("url",url);
				intent.putExtra("name", name);
				cordova.getActivity().startActivity(intent);
			}else{
				return false;
			}
		}
		else if(ACTION_GETWEBGANSUJYVIDEO.equals(action)){
			// After the domain check the URL opens JiaoyuVideoActivity without the "type" extra
			// that getLifeServiceUrl adds.
			JSONObject jo = (JSONObject) ((JSONObject) args.get(0)).get("data");
			String url = (String) jo.get("url");
			XLog.d(url);
			boolean urlcheck= CheckDomain.checkDomain(cordova.getActivity(),url);
			if(urlcheck){
				String name = (String) jo.get("name");
				Intent intent = new Intent(cordova.getActivity(), JiaoyuVideoActivity.class);
				intent.putExtra("url",url);
				intent.putExtra("name", name);
				cordova.getActivity().startActivity(intent);
			}else{
				return false;
			}
		}
		else if(ACTION_LIFESERVCE.equals(action)){
			JSONObject jo = (JSONObject) ((JSONObject) args.get(0)).get("data");
			String url = (String) jo.get("url");
			boolean urlcheck= CheckDomain.checkDomain(cordova.getActivity(),url);
			if(urlcheck){
				String name = (String) jo.get("name");
				// URLs containing the domain fragment tested here open VideoActivity. All other
				// accepted URLs open JiaoyuVideoActivity with type "life".
				if(url.contains("qualerex.com")){
					Intent intent = new Intent(cordova.getActivity(), VideoActivity.class);
					intent.putExtra("url",url);
					intent.putExtra("name", name);
					cordova.getActivity().startActivity(intent);
				}else {
					Intent intent = new Intent(cordova.getActivity(), JiaoyuVideoActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("name", name);
					intent.putExtra("type","life");
					cordova.getActivity().startActivity(intent);
				}
			}else{
				return false;
			}
		}
		else if (ACTION_DOWNLOAD.equals(action)) {

			// args[0] is the download URL. Only args[0] is used by the download.
			String urlString = (String) args.get(0);
			String x = (String) args.get(1);
			// The saved file name is the text after the last "/". For example
			// ".../files/report.pdf" gives "report.pdf"; a URL ending in "/" gives an empty name.
			String tag = urlString.substring(urlString.lastIndexOf("/") + 1);
			// Nothing is downloaded until the user confirms. Cancel only closes the dialog, and no
			// reply is sent in either case.
			new AlertDialog.Builder(cordova.getActivity()).setTitle("提示").setMessage("您是否要下载此文件？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					downoad(urlString, tag);
				}
			}).create().show();
		}
		else if (ACTION_GETROUTINE.equals(action)) {
			// Launches a WeChat mini program through the WeChat SDK with a fixed app id and a
			// fixed program id. No reply is sent.
			IWXAPI api = WXAPIFactory.createWXAPI(cordova.getActivity(), "WX_APP_ID_PLACEHOLDER"); //微信AppId

			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = "MINI_PROGRAM_ID_PLACEHOLDER"; // 小程序原始id
			// An empty path opens the program's start page, and type 0 selects the release build,
			// as the inline notes say.
			req.path = "";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
			req.miniprogramType = 0;// 正式版:0（默认），测试版:1，体验版:2
			api.sendReq(req);


		}
		else if (ACTION_POSTIMG.equals(action)) {
			Log.i("ZCD", "ACTION_POSTIMG");
			// Same upload as uploadAudio, reading the path from data.url instead of data.mp3.
			JSONObject jsonJO = (JSONObject) args.get(0);
			JSONObject mJO = (JSONObject) jsonJO.get("data");
			String img = (String) mJO.get("url");
			Log.i("ZCD", "img"+img);
			File file = new File(img);
			String name = (String) mJO.get("fileDir");
			String serviceUrl = (String) mJO.get("serviceUrl");
			String fileType = new MimetypesFileTypeMap().getContentType(file);
			try {
				HttpUtils http = new HttpUtils();
				RequestParams params = getRequestParams(file,name);
				http.send(HttpRequest.HttpMethod.POST, serviceUrl, params,
						new RequestCallBack<String>() {
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									JSONObject dmJo = new JSONObject(responseInfo.result);
									// Replies realUrl only when the response has success set to
									// true. A false success or an unparsable body sends no reply,
									// while a transport failure replies "".
									if(dmJo.optBoolean("success")){
										String url = (String)dmJo.get("realUrl");
										echo(url, callbackContext);
									}
								}catch (Exception e){
									Logger.d(e.getMessage());
								}
							}

							public void onFailure(HttpException error, String msg) {
								error.printStackTrace();
								echo("", callbackContext);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}


		}
		else if (ACTION_UPLOADIMG.equals(action)) {
			// Expects a top-level "url" and a "params" object whose "file" member is the local
			// image path. The other params fields are copied with optString, so missing ones are
			// sent as "".
			JSONObject jsonJO = (JSONObject) args.get(0);
			String url = (String) jsonJO.opt("url");
			JSONObject mJO = jsonJO.optJSONObject("params");
			String img = (String) mJO.opt("file");
			File file = new File(img);
			String fileType = new MimetypesFileTypeMap().getContentType(file);
			try {
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				// Unlike getRequestParams, no syncId or generated id is added here; only the
				// listed fields go into the body.
				params.addBodyParameter("file", file);
				params.addBodyParameter("type", mJO.optString("type"));
				params.addBodyParameter("fileDir", mJO.optString("fileDir"));
				params.addBodyParameter("scale",mJO.optString("scale"));
				params.addBodyParameter("name", mJO.optString("name"));
				params.addBodyParameter("isCompress", mJO.optString("isCompress"));
				Log.d("ZCD","file:"+file.getPath());
				Log.d("ZCD","object:"+jsonJO.toString());
				http.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// Parsed with fastjson. The raw response text, not a re-serialized
								// object, is echoed when success is true.
								com.alibaba.fastjson.JSONObject dmJo = com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);
								try{
									// getBoolean returns null when the field is absent; unboxing
									// it in the if throws, and the catch only logs, so no reply is
									// sent.
									Boolean success = dmJo.getBoolean("success");
									if(success){
										echo(responseInfo.result, callbackContext);
										Log.d("ZCD","responseInfo:"+responseInfo.result);
									}
								}catch (Exception e){
									Log.d("ZCD", e + "uploadImg");
								}

							}

							public void onFailure(HttpException error, String msg) {
								error.printStackTrace();
								Log.d("ZCD", "+"+error.getMessage()+"s+"+msg);
								echo("", callbackContext);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("ZCD", "eeeee"+e);
			}


		}
		else if (ACTION_GETTXT.equals(action)) {
			// data.url is the text file to download and data.sort the book id. The (int) cast
			// needs sort to be a JSON integer; a string or a decimal throws ClassCastException.
			JSONObject jsonJO = (JSONObject) args.get(0);
			JSONObject mJO = (JSONObject) jsonJO.get("data");
			String txturl = (String) mJO.get("url");
			int bookid= (int) mJO.get("sort");
			getBook(txturl,bookid);
		}
		else if (ACTION_GETPHONEID.equals(action)) {
			// Concatenates ANDROID_ID and Build.SERIAL with no separator between them.
			String deviceID = Settings.Secure.getString(this.cordova.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID)+Build.SERIAL;
			echo(deviceID , callbackContext);
		}

		else if (ACTION_SETLOGIN.equals(action)) {
			// code and password are kept in plain text in the "eltetro_dnd" preferences. setNavBar
			// and getAutomaticLogon read them back.
			JSONObject jsonJO = (JSONObject) args.get(0);
			JSONObject mJO = (JSONObject) jsonJO.get("data");
			String code = (String) mJO.get("code");
			String pwd = (String) mJO.get("password");

			SharedPreferences sfd = cordova.getActivity().getSharedPreferences("eltetro_dnd", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sfd.edit();
			editor.putString("code", code);
			editor.putString("password", pwd);
			editor.commit();
			XLog.d("setAutomaticLogon-code:" + code);

		}
		else if (ACTION_GETLOGIN.equals(action)) {
			SharedPreferences sfd = cordova.getActivity().getSharedPreferences("eltetro_dnd",Context.MODE_PRIVATE);
			String code = sfd.getString("code", "");
			String pwd = sfd.getString("password", "");
			// Both values must be present. The reply "code,password" is split on the first comma
			// only if the code contains no comma.
			if (code.equals("") || pwd.equals("")) {
				echo("", callbackContext);
			} else {
				echo(code + "," + pwd, callbackContext);
			}
		}
		else if (ACTION_CLEARLOGIN.equals(action)) {
			// Removes the uniapp login first, then reports the session length if a login time was
			// stored.
			Uniapp.deleteLoginStatus(cordova.getActivity());
			SharedPreferences sfd = cordova.getActivity().getSharedPreferences("eltetro_dnd",Context.MODE_PRIVATE);
			String loginTime = sfd.getString("loginTime", "");
			// loginTime is written by toGiveDeviceInfomation as a time stamp string.
			// Long.parseLong throws if it is not purely numeric.
			if (!loginTime.equals("")) UserBehaviorUtils.postExitTime(cordova.getActivity(),Long.parseLong(loginTime));
			SharedPreferences.Editor editor = sfd.edit();
			editor.remove("syncId");
			// clear() empties the whole "eltetro_dnd" file, so do-not-disturb settings,
			// notification times, syncId and saved credentials all go at once.
			editor.clear();
			editor.commit();
		}
		else if(ACTION_GETUPLOADVIDEO.equals(action)){
			// Only shows the record-or-pick popup. The reply comes later through VideoUtils, after
			// onActivityResult handles the capture or pick request code.
			popupWindow_Video();
		}
		else if (ACTION_GETSERVICEVIDEO.equals(action)) {
			// Video counterpart of uploadAudio: it reads data.mp4. On failure it shows a toast and
			// replies "".
			JSONObject jsonJO = (JSONObject) args.get(0);
			JSONObject mJO = (JSONObject) jsonJO.get("data");
			String img = (String) mJO.get("mp4");
			String name = (String) mJO.get("fileDir");
			String serviceUrl = (String) mJO.get("serviceUrl");
			File file = new File(img);
			String fileType = new MimetypesFileTypeMap().getContentType(file);
			try {
				HttpUtils http = new HttpUtils();
				RequestParams params = getRequestParams(file,name);
				http.send(HttpRequest.HttpMethod.POST, serviceUrl, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									JSONObject dmJo = new JSONObject(responseInfo.result);
									String url = (String)dmJo.get("realUrl");
									echo(url, callbackContext);
								}catch (Exception e){
								}

							}

							@Override
							public void onFailure(
									com.lidroid.xutils.exception.HttpException error,
									String msg) {
								error.printStackTrace();
								// The toast is shown from the xUtils failure callback; the empty
								// reply that follows reaches JavaScript as an error.
								Toast.makeText(cordova.getActivity(), "上传失败", Toast.LENGTH_LONG).show();
								echo("", callbackContext);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		else if(ACTION_GETIMAGE.equals(action)){
			// args[0] is an array of image URLs and args[1] the start index (0 when absent,
			// through optInt).
			JSONArray imageUrls =args.getJSONArray(0);
			List<String> smallimg = JSON.parseArray(imageUrls.toString(),String.class);
			// Copied into an ArrayList because putStringArrayListExtra only accepts that type,
			// while fastjson returns a plain List.
			ArrayList<String> smallimgs = new ArrayList<String>();

			for(String s: smallimg) {
				smallimgs.add(s);

			}
			int index = args.optInt(1);
			Intent intent = new Intent(this.cordova.getActivity(), SaveimagesActivity.class);
			intent.putStringArrayListExtra("url",smallimgs);
			intent.putExtra("index",index);//大图当前的位置
			cordova.getActivity().startActivity(intent);

		}

		else if(ACTION_XUEXI.equals(action)){
			// Same launch-or-download pattern as startZXCGB, for a different package.
			PackageManager packageManager = getApplication().getPackageManager(); // 获取packagemanager
			Intent launchIntentForPackage = new Intent();
			try{
				launchIntentForPackage = packageManager.getLaunchIntentForPackage("cn.xuexi.android");
			}catch(Exception nullPoint){
				//防止闪退设置异常
			}
			if (launchIntentForPackage == null) {
				Intent downloadIntent = new Intent();
				downloadIntent.setData(Uri.parse("https://h5.xuexi.cn/page/download.html"));
				downloadIntent.setAction(Intent.ACTION_VIEW);
				cordova.getActivity().startActivity(downloadIntent);
				return bAction;
			}
			cordova.getActivity().startActivity(launchIntentForPackage);
		}

		else if(ACTION_LOCATION.equals(action)){
			// Replies latitude and longitude from LocationUtils. Whether this can be null depends
			// on LocationUtils, and a null here would throw at getLatitude.
			Location locations = LocationUtils.getInstance(cordova.getActivity()).getLocations();
			double latitude = locations.getLatitude();
			double longitude = locations.getLongitude();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("latitude",latitude);
				jsonObject.put("longitude",longitude);
			}catch (Exception e){
				e.printStackTrace();
			}
			echo(jsonObject, callbackContext);
		}

		else if(ACTION_GETVERSION.equals(action)){
			// Same version name as the versionname action, read through PackageManager instead of
			// PackageInfoUtils. NameNotFoundException sends no reply.
			PackageManager manager = cordova.getActivity().getPackageManager();
			PackageInfo info = null;
			try {
				info = manager.getPackageInfo(cordova.getActivity().getPackageName(), 0);
				echo(info.versionName, callbackContext);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		else if(ACTION_GETCACHE.equals(action)){
			try {
			// DataCleanManager formats the size; whatever string it returns is echoed, and an
			// exception sends no reply.
			echo(DataCleanManager.getTotalCacheSize(cordova.getActivity()), callbackContext);
			} catch (Exception e) {
			e.printStackTrace();
			}
		}

		else if(ACTION_GETCLEARCACHE.equals(action)){
			// Clears cached data with no reply to JavaScript.
			DataCleanManager.clearAllCache(cordova.getActivity());
		}

		else if(ACTION_SAVE_USER.equals(action)){
			/**
			 * 1.获取存在本地的用户信息
			 * 2.加入当前创建的用户（data）
			 * 3.判断本地是否存在相同的用户名（userName）
			 * 有：将本地的删除，加入新加的
			 * 没有：直接加入
			 * 4.本地存储
			 */

			SharedPreferences sharedPreferences = cordova.getActivity().getSharedPreferences("eltetro_user", Context.MODE_PRIVATE);
			// The list lives as one JSON array string under "users" in "eltetro_user", with "[]"
			// as the default when nothing is stored yet.
			String users = sharedPreferences.getString("users", "[]");
			List<UserBean> userBeans = JSON.parseArray(users, UserBean.class);
			com.alibaba.fastjson.JSONObject jo = JSON.parseObject(String.valueOf(args.get(0)));
			UserBean user = JSON.parseObject(String.valueOf(jo.get("data")),UserBean.class);
			UserBean existing = null;
			boolean isNew = true;

			// Matching is by userName. If several stored entries share it, the loop keeps the last
			// one as existing.
			if (userBeans == null || userBeans.isEmpty()){
				userBeans = new ArrayList<>();
			} else {
				for (UserBean userBean : userBeans) {
					if (userBean.getUserName().equals(user.getUserName())){
						isNew = false;
						existing = userBean;
					}
				}
			}

			// An update removes the old entry and appends the new one, so the updated user moves
			// to the end. For example [x, y] with a new x becomes [y, x'].
			if (isNew){
				userBeans.add(user);
			} else {
				if (existing != null) {
					userBeans.remove(existing);
					userBeans.add(user);
				}
			}

			// The whole list is re-serialized and committed, and no reply is sent.
			String newUsers = JSON.toJSONString(userBeans);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString("users", newUsers);
			edit.commit();


		}
		else if(ACTION_GET_USER.equals(action)){
			// The stored text is parsed into a JSONArray; malformed stored text would throw
			// JSONException out of execute.
			SharedPreferences sharedPreferences = cordova.getActivity().getSharedPreferences("eltetro_user", Context.MODE_PRIVATE);
			String users = sharedPreferences.getString("users","[]");
			echo(new JSONArray(users), lastCallbackContext);
		}
		else if(ACTION_DELETE_USER.equals(action)){
			// The default here is "", not "[]". The branch replaces a null result from parseArray
			// with an empty list.
			SharedPreferences sharedPreferences = cordova.getActivity().getSharedPreferences("eltetro_user", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			String users = sharedPreferences.getString("users","");

			com.alibaba.fastjson.JSONObject jo = JSON.parseObject(String.valueOf(args.get(0)));
			UserBean user = JSON.parseObject(String.valueOf(jo.get("data")),UserBean.class);

			UserBean toRemove = user;

			List<UserBean> userBeans = JSON.parseArray(users, UserBean.class);
			if (userBeans == null || userBeans.isEmpty()){
				userBeans = new ArrayList<>();
			} else {
				for (UserBean userBean : userBeans) {
					// Unlike saveUsers, deletion matches on loginName. The last matching stored
					// entry becomes the object removed.
					if (userBean.getLoginName().equals(user.getLoginName())){
						toRemove = userBean;
					}
				}
			}
			// If nothing matched, toRemove is still the parsed argument, and remove() relies on
			// UserBean equality to find it.
			userBeans.remove(toRemove);

			edit.putString("users", com.alibaba.fastjson.JSONObject.toJSONString(userBeans));
			edit.commit();

			// The reply "111" is sent whether or not an entry was removed.
			echo("111", lastCallbackContext);
		}
		else if(ACTION_GETWEBPLAYERER.equals(action)){
			// After the domain check the URL plays in PlayPLDActivity as flashUrl, with isSave
			// "false" and canForward "1".
			JSONObject data = (JSONObject) args.get(0);
			JSONObject mJO = (JSONObject) data.get("data");
			XLog.tag("数据").d( data);
			//获取访问地址
			String url = (String) mJO.get("url");
			boolean urlcheck= CheckDomain.checkDomain(cordova.getActivity(),url);
			if(urlcheck){
				String name = (String) mJO.get("name");

				Intent videoIntent = new Intent(cordova.getActivity(), PlayPLDActivity.class);
				videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				videoIntent.putExtra("flashUrl", url);
				videoIntent.putExtra("isSave","false");
				videoIntent.putExtra("canForward", "1");


				cordova.getActivity().startActivity(videoIntent);
			}else{
				return false;
			}
		}

		else if(ACTION_GETLIVEPLAYER.equals(action)){
			// After the domain check the stream URL and name go to LivePlayerActivity.
			JSONObject jo = (JSONObject) ((JSONObject) args.get(0)).get("data");
			String url = (String) jo.get("url");
			boolean urlcheck= CheckDomain.checkDomain(cordova.getActivity(),url);
			if(urlcheck){
				String name = (String) jo.get("name");
				Intent intent = new Intent(cordova.getActivity(), LivePlayerActivity.class);
				intent.putExtra("url",url);
				intent.putExtra("name", name);
				cordova.getActivity().startActivity(intent);
			}else{
				return false;
			}
		}

		else if(ACTION_GOTOMAP.equals(action)){
			// args[0] is a coordinate pair ordered [longitude, latitude]: index 1 becomes lat and
			// index 0 becomes lon. For example [103.8, 36.0] gives lat=36.0&lon=103.8.
			com.alibaba.fastjson.JSONArray jsonarr= JSON.parseArray(String.valueOf(args.get(0)));
			// Navigation goes through the external map app's own URI scheme. When that package is
			// missing, showAmapAlert offers a web page instead.
			if(isInstallByread("com.autonavi.minimap")){
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);

				// args[1] is used as the place name with a fixed text suffix. Nothing is URL
				// encoded, so a name with reserved characters changes the URI.
				StringBuffer stringBuilder = new StringBuffer()
						.append("androidamap").append("://")
						.append("navi?sourceApplication=").append("appname")
						.append("&").append("poiname=").append(args.get(1))
						.append("fangheng").append("&lat=")
						.append(jsonarr.get(1))
						.append("&lon=")
						.append(jsonarr.get(0))
						.append("&dev=").append("1")
						.append("&style=").append("2");

				Uri uri = Uri.parse(stringBuilder.toString());
				intent.setData(uri);
				cordova.getActivity().startActivity(intent);
			}else{showAmapAlert();}
		}

		else if(ACTION_GIVEDEVICEINFO.equals(action)){
			// Clears launcher badges, saves the user id as syncId and the time stamp as loginTime,
			// then replies device details.
			cleanBadgeNum();
			JSONObject data = (JSONObject)((JSONObject)args.get(0)).opt("data");
			String user_info = data.optString("user_info");
			String time_stamp = data.optString("time_stamp");
			// syncId becomes the userId field in getRequestParams, and loginTime is read by
			// clearAutomaticLogon.
			SharedPreferences sharedPreferences = cordova.getActivity().getSharedPreferences("eltetro_dnd", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("syncId", user_info);
			XLog.d("syncId1:"+user_info);
			editor.putString("loginTime", time_stamp);
			editor.commit();
			// Replied as a JSON string, not as an object, so JavaScript has to parse it.
			JSONObject json = new JSONObject();
			json.put("phoneVersion", Build.VERSION.RELEASE);
			json.put("system", "android");
			json.put("currentDevice", Build.MODEL);
			json.put("telephonyNetwork", Device.getOperator(cordova.getActivity()));
			json.put("internetStatus", NetUtils.getNetworkTypeNoProvider(cordova.getActivity()));
			json.put("phoneID", Device.getIMEI(cordova.getActivity()));
			echo(json.toString(),lastCallbackContext);
			// The push alias is the user id with every "-" removed. For example "ab-cd-ef" binds
			// the alias "abcdef".
			if(user_info!=null && !user_info.equals("")) {
				/**
				 * 设置Alias
				 */
				user_info =user_info.replace("-","");
				Logger.d(user_info);
				PushManager.getInstance().bindAlias(cordova.getActivity(), user_info);
			}
			// A uniapp request the application stored earlier is opened now that login information
			// is available.
			if(UMAPApp.getInstance().uniObject != null){
				XLog.tag("当前推送消息参数").d(UMAPApp.getInstance().uniObject);
				openUniApp(UMAPApp.getInstance().uniObject);
			}
		}

		else if(ACTION_EXIT.equals(action)){
			// Reports usage time from UMAPApp.startTime. No reply is sent.
			UserBehaviorUtils.postExitTime(cordova.getActivity(),UMAPApp.startTime);
		}

		else if(SET_NAVBAR.equals(action)){
			// Besides clearing badges, it registers the Cordova interface with UMAPApp, as
			// setUserInfo does.
			cleanBadgeNum();
			UMAPApp.getInstance().setCordovaThis(cordova);
			// The status_bar_height resource id is 0 when the platform lacks it. In that case the
			// whole reply is skipped and JavaScript gets no callback.
			int identifier = this.cordova.getActivity().getResources()
					.getIdentifier("status_bar_height", "dimen", "android");
			if (identifier > 0) {
				int result = this.cordova.getActivity().getResources().getDimensionPixelSize(identifier);
				// Converts pixels to dp and rounds half up. For example 75 px at density 2.75 is
				// 27.27, plus 0.5 gives 27.77, which truncates to 27; 72 px at 3.0 gives 24.
				int value = (int) (result/ this.cordova.getActivity().getResources().getDisplayMetrics().density + 0.5f);
				String navbar = value+"";
				JSONObject json = new JSONObject();
				json.put("phoneVersion", Build.VERSION.RELEASE);
				json.put("system", "android");
				json.put("currentDevice", Build.MODEL);
				json.put("telephonyNetwork", Device.getOperator(cordova.getActivity()));
				json.put("internetStatus", NetUtils.getNetworkTypeNoProvider(cordova.getActivity()));
				json.put("phoneID", Device.getIMEI(cordova.getActivity()));
				json.put("navBar",navbar);
				json.put("update_label", "2");
				// Saved credentials from setAutomaticLogon are included; both must be present,
				// otherwise both fields are sent as "".
				SharedPreferences sfd = cordova.getActivity().getSharedPreferences("eltetro_dnd", Context.MODE_PRIVATE);
				String code = sfd.getString("code", "");
				String pwd = sfd.getString("password", "");
				Log.d("ZCD",Build.VERSION.RELEASE+"||||");
				if(code.equals("") || pwd.equals("")) {
					json.put("userName", "");
					json.put("passWord", "");
				}else{
					json.put("userName", code);
					json.put("passWord", pwd);
				}
				Log.d("ZCD","");
				echo(json.toString(),lastCallbackContext);
			}
		}
		else if(ACTION_OPENDOC.equals(action)) {
			// url and name go unchanged to OpenDocActivity with type "doc".
			JSONObject jsonObject = (JSONObject) args.get(0);
			String url = (String) jsonObject.opt("url");    //文档地址
			String name = (String) jsonObject.opt("name");    //文档名称
			Intent intent = new Intent(this.cordova.getActivity(), OpenDocActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("name", name);
			intent.putExtra("type", "doc");
			this.cordova.getActivity().startActivity(intent);
		}
		else if (OPEN_BYZGM.equals(action)) {
			// Launches the meeting app only when it is installed. There is no download fallback
			// and no reply.
			Context ctx = this.cordova.getActivity();
			PackageManager packageManager = ctx.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage("com.qualerex.BYZGMeeting");
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			}
			return bAction;
		}
		else if(XFRECORD_START.equals(action)) {
			//初始化SpeechRecognizer,传入Context对象和InitListener
			mIat = SpeechRecognizer.createRecognizer(LitePalApplication.getContext(), mInitListener);
			// 设置语音识别参数
			mIat.setParameter("domain", "iat"); //短信和日常用语：iat (默认)   //视频 ：video  //地图：poi //音乐 ：music
			// The parameter keys and values are passed through to the recognizer; the inline notes
			// list the alternatives the SDK accepts.
			mIat.setParameter("language", "zh_cn");//简体中文：zh_cn //美国英语：en_us //四川话：drc //粤语：ydj //河南话：hen
			mIat.setParameter("accent", "mandarin");//默认mandarin(普通话)
			mIat.setParameter("audio_format","wav"); //设置音频保存格式
			// A new audio path is chosen for each session from the current milliseconds.
			// askRecordInfo later returns this path together with the recognized text.
			xfUrl= "";
			String  retUrl= Environment.getExternalStorageDirectory().getPath()  + "/" + System.currentTimeMillis()+".mp3";
			xfUrl = retUrl;
			mIat.setParameter("asr_audio_path",retUrl);//音频保存路径
			// Recognition results arrive asynchronously in mRecoListener, which fills xfText.
			mIat.startListening(mRecoListener);// 开始听写
			Log.d("ZCD", "xfurl"+ xfUrl);

		}
		else if(XFRECORD_End.equals(action)) {
			Log.d("zzz","XFRECORD_End");
			// Stops listening; the final result can still arrive afterwards. This action must
			// follow askRecordStart, because mIat is only created there.
			mIat.stopListening();
			JSONObject jo = (JSONObject) args.get(0);
			isok = "";
			// isOk is read as a string and must be exactly "true" for askRecordInfo to reply.
			isok = jo.getString("isOk");
		}
		else if(XFRECORD_INFO.equals(action)){
			Log.d("zzz","XFRECORD_INFO");
			// Replies text and audio path only when both are non-empty and the last askRecordEnd
			// sent isOk "true". Otherwise there is no reply at all, not even an error.
			if(!xfText.equals("") && !xfUrl.equals("") && isok.equals("true")) {
				try {
					JSONObject xfJosn = new JSONObject();
					xfJosn.put("text", xfText);
					xfJosn.put("url", xfUrl);
					Log.d("ZCD", "xfJosn"+xfJosn.toString());
					echo(xfJosn,callbackContext);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		else if (OPEN_ALIPAY.equals(action)){
			// Uses the application context, so FLAG_ACTIVITY_NEW_TASK is required; starting an
			// activity from a non-Activity context without it throws.
			PackageManager manager = LitePalApplication.getContext().getPackageManager();
			Intent intent = manager.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				LitePalApplication.getContext().startActivity(intent);
			}
			return bAction;
		}
		else if(GET_VIDEOCONFERENCING.equals(action)){
			// When the app is installed it is launched; otherwise its download page opens in the
			// browser. Both go through the application context with NEW_TASK.
			if(isApkInstalled(LitePalApplication.getContext(),"com.qualerex.BYZGMeeting")){
				PackageManager manager = LitePalApplication.getContext().getPackageManager();
				Intent intent = manager.getLaunchIntentForPackage("com.qualerex.BYZGMeeting");
				if (intent != null) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LitePalApplication.getContext().startActivity(intent);
				}
			}else{
				Uri uri = Uri.parse("http://cloud.example/appDownload_down.action?downType=ANDROID_CONF");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				LitePalApplication.getContext().startActivity(intent);
			}
			return bAction;
		}
		else if (OPEN_GWYPX.equals(action)) {
			// Opens the bundled LoginActivity in a new task; no reply.
			Activity activity = cordova.getActivity();
			Intent gwyIntent = new Intent(activity, LoginActivity.class);
			gwyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(gwyIntent);
			return bAction;
		}
		else if (OPEN_WXAPPLET.equals(action)) {
			// userName is the mini-program id and tokenUrl the page path to open.
			JSONObject jsonObject = (JSONObject) args.get(0);
			String userName = (String) jsonObject.opt("userName");
			String pageUrl = (String) jsonObject.opt("tokenUrl");
			Log.d("ZCD", userName+pageUrl);
			//微信未安装
			if(!isWeixinAvilible(LitePalApplication.getContext())){
				Toast.makeText(cordova.getActivity(),"您还没有安装微信",Toast.LENGTH_SHORT).show();
			}else{
				// The request is sent only when both values are non-empty; otherwise nothing
				// happens and no toast is shown.
				if (!userName.equals("") && !pageUrl.equals("")) {
					IWXAPI api = WXAPIFactory.createWXAPI(LitePalApplication.getContext(), "WX_APP_ID_PLACEHOLDER");
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = userName;
					req.path = pageUrl;
					req.miniprogramType = 0;
					api.sendReq(req);
				}
			}

			return bAction;
		}
		else if(OPEN_VIDEOSDK.equals(action)){
			// Joins the video meeting on the UI thread; see gotoMeeting.
			gotoMeeting();
			return bAction;

		}
		else if(OPEN_JUMPPAPP.equals(action)){
			// PackageName selects the app to open; uploadUrl is the page shown when it is missing.
			JSONObject jsonObject = (JSONObject) args.get(0);
			String packageName = (String) jsonObject.opt("PackageName");
			String urlupdate = (String) jsonObject.opt("uploadUrl");
			PackageManager packageManager = getApplication().getPackageManager(); // 获取packagemanager
			Intent intent = new Intent();
			// Returns null when no app with that package can be launched, which sends the branch
			// to the toast and download path.
			Intent open_app_intent = packageManager.getLaunchIntentForPackage(packageName);

			XLog.d("open-app-intent"+open_app_intent);
			// Shows the toast and opens the download page, then returns without launching
			// anything.
			if(open_app_intent == null){
				XLog.d("app-intent-null");
				String tipToast = "您还没有安装此应用,请下载";
				Toast.makeText(cordova.getActivity(),tipToast,Toast.LENGTH_SHORT).show();

				intent.setData(Uri.parse(urlupdate));
				intent.setAction(Intent.ACTION_VIEW);
				cordova.getActivity().startActivity(intent);
				return bAction;
			}

			cordova.getActivity().startActivity(open_app_intent);
		}else if (OPEN_UNIAPP.equals(action)){
			XLog.d("当前activity:" + cordova.getActivity());
			XLog.d("开启小程序");
			// args[0] is passed to openUniApp, which shows a blocking progress dialog first.
			openUniApp((JSONObject) args.get(0));
		}else if(SET_UNIAPP_LOGIN_INFO.equals(action)){
			XLog.d("保存UNIAPP登录状态");
			// args[0] must be the login JSON as a string. It is saved through Uniapp before the id
			// is extracted.
			String userInfo = (String) args.get(0);
			Uniapp.saveLoginStatus(cordova.getActivity(), userInfo);

			// The text must contain loginInfo.obj.userInfo. getJSONObject returns null for a
			// missing key, and the next call on that null would throw.
			com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(userInfo);
			com.alibaba.fastjson.JSONObject loginInfo = jsonObject.getJSONObject("loginInfo");
			com.alibaba.fastjson.JSONObject obj = loginInfo.getJSONObject("obj");
			com.alibaba.fastjson.JSONObject userInfoJson = obj.getJSONObject("userInfo");
			String syncId = userInfoJson.getString("sync_id");

			XLog.d("syncId2:"+syncId);
			cleanBadgeNum();
			// The dash-free id is only logged here; it is not bound as a push alias.
			if(syncId != null && !syncId.equals("")) {
				syncId =syncId.replace("-","");
				Logger.d(syncId);
			}
			return bAction;
		}else if(ACTION_NORMALWEBURL.equals(action)){
			// After the domain check the URL opens VideoActivity, like the first case of
			// getLifeServiceUrl.
			JSONObject jo = (JSONObject) ((JSONObject) args.get(0)).get("data");
			String url = (String) jo.get("url");
			XLog.tag("访问链接").d(url);
			boolean urlcheck= CheckDomain.checkDomain(cordova.getActivity(),url);
			if(urlcheck){
				XLog.tag("白名单验证").d("通过");
				String name = (String) jo.get("name");
				Intent intent = new Intent(cordova.getActivity(), VideoActivity.class);
				intent.putExtra("url",url);
				intent.putExtra("name", name);
				cordova.getActivity().startActivity(intent);
			}else{
				return false;
			}
		}else{
			// Unknown actions return false, which Cordova reports to JavaScript as an invalid
			// action.
			return false;
		}
		// Every branch that falls through returns true, whether or not it has replied yet.
		return bAction;
	}
	/**
	 * 语音识别回调函数
	 * 解析RecognizerResult的函数
	 */
	private RecognizerListener mRecoListener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int i, byte[] bytes) {
		}

		@Override
		public void onBeginOfSpeech() {

			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
		}

		@Override
		public void onEndOfSpeech() {

			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
		}

		// Each call replaces xfText with this result's parsed text after format() strips
		// punctuation; earlier text is not kept. askRecordInfo reads xfText.
		@Override
		public void onResult(RecognizerResult recognizerResult, boolean b) {

			Log.d("zzz","mRecoListener");
			String result = recognizerResult.getResultString() ;
			XLog.d(" 没有解析的 :" + result);
			String text = JsonParser.parseIatResult(recognizerResult.getResultString());
			XLog.d(" 解析后的 :" + text);
			xfText = "";
			xfText = format(text);
		}
		// Errors are logged. Only for the error code tested below does the listener clear text and
		// path and tell the user nothing was heard, which keeps askRecordInfo silent.
		@Override
		public void onError(SpeechError error) {
			android.util.Log.e("ZCD","error.getPlainDescription(true)=="+error.getPlainDescription(true));
			// 此回调表示：会话发生错误
			Log.d("ZCD" ,"error.getErrorCode();"+error.getErrorCode());
			if (error.getErrorCode() == 10118) {
				xfText = "";
				xfUrl = "";
				Toast.makeText(cordova.getActivity(),"你好像什么都没说",Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onEvent(int i, int i1, int i2, Bundle bundle) {

		}
	};


	/**
	 * 语音识别初始化回调函数
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			android.util.Log.d("ZCD", "SpeechRecognizer init() code = " + code);
			// A non-zero init code is logged; recognition is not stopped here, so a later
			// startListening may still fail.
			if (code != 0) {
				Log.i("ZCD","初始化失败，错误码："+code+",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
			}
		}
	};


	/**
	 * Initializes the video SDK and enters a meeting on the UI thread, which the SDK calls need.
	 * The display name is "android_" plus a random number from 0 to 999999, so it can repeat; the
	 * server and account arguments are fixed.
	 */
	private void gotoMeeting() {
		final Activity activity = cordova.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VideoSDKHelper.getInstance().initQualerexVideoSDK(activity);
				VideoSDKHelper.getInstance().enterMeeting(cordova.getActivity(), "android_"+new Random().nextInt(1000000), "cloud.example", "ACCOUNT_PLACEHOLDER", MD5Util.MD5("PASSWORD_PLACEHOLDER"));
			}
		});
	}


	/*
	HttpUtils的上传参数
	 */

	private RequestParams getRequestParams(File file,String name) {

		// Builds the multipart body shared by uploadAudio, postImg and getServiceVideo. For
		// example, file /x/a.mp3 with name "audio" gives name and filename "a.mp3", while type and
		// fileDir are both "audio".
		String fileType = new MimetypesFileTypeMap().getContentType(file);	//获取文件类型值
		SharedPreferences sfd = cordova.getActivity().getSharedPreferences("eltetro_dnd",Context.MODE_PRIVATE);
		String syncId = sfd.getString("syncId", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", file);	//要上传的文件
		params.addBodyParameter("fileType", fileType);
		// chunk and chunks are always "0", so every file goes as a single part.
		params.addBodyParameter("chunk", "0");
		params.addBodyParameter("chunks", "0");
		// The id is the current time in milliseconds, so two uploads in the same millisecond share
		// it.
		params.addBodyParameter("id", String.valueOf(System.currentTimeMillis()));
		params.addBodyParameter("type",name);
		params.addBodyParameter("fileDir",name);
		// userId is the syncId stored by toGiveDeviceInfomation, or "" if that action never ran.
		params.addBodyParameter("userId",syncId);
		params.addBodyParameter("name",file.getName());
		params.addBodyParameter("filename",file.getName());
		return params;
	}


	//判断应用是否安装
	private boolean isInstallByread(String packageName) {
		// Checks through getPackageInfo, which throws for a missing package; isAppInstalled turns
		// that into false.
		return isAppInstalled(packageName, cordova.getActivity());
	}


	/**
	 * 创建文件路径
	 */
	public  File makeFilePath(String filePath, String fileName) {
		// filePath and fileName are joined with no separator, so filePath must end with "/", as
		// "/sdcard/" does. The directory is created if missing and an empty file if needed. A File
		// object is returned even when creation failed.
		File file = null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
	/**
	 * mkdir() creates only the last level, so the parent must already exist; every failure is
	 * silently ignored.
	 */
	public static void makeRootDirectory(String filePath) {
		//如果根目录不存在，则新增
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * The dialog cannot be cancelled by the user and is stored in the shared progressDialog field.
	 * It is handed to Uniapp.toUniapp, the only code that receives it here.
	 */
	private void openUniApp(JSONObject jsonObject){
		progressDialog = new LoadingDialog.Builder(cordova.getActivity())
				.setMessage("加载中...")
				.setCancelable(false)
				.create();
		progressDialog.show();
		Uniapp.toUniapp(cordova.getActivity(),jsonObject,progressDialog);
	}

	// 下载
	String fileNameTxt = "电子书.txt";

	/**
	 * Every book download is written to the same /sdcard file, so each new book replaces the
	 * previous text.
	 */
	String filePathTxt = "/sdcard/";

	/**
	 * Shared by openUniApp and getBook. Starting one while the other's dialog is still shown
	 * replaces the reference to the older dialog.
	 */
	private LoadingDialog progressDialog;

	/**
	 * Needs mounted external storage; otherwise a toast is shown and nothing downloads. On success
	 * the path is stored in UMAPApp.EBookUrl and through SharedUtils, then CoverActivity opens
	 * with bookId. No reply is sent to JavaScript.
	 */
	public void getBook(String txturl,int bookid){
		HttpUtils utils = new HttpUtils();


		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			progressDialog = new LoadingDialog.Builder(cordova.getActivity())
					.setMessage("加载中...")
					.setCancelable(false)
					.create();
			progressDialog.show();
			// makeFilePath creates the target file before the download starts and returns its path
			// for xUtils to write into.
			utils.download(txturl, makeFilePath(filePathTxt, fileNameTxt).getAbsolutePath(), new RequestCallBack<File>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					Toast.makeText(cordova.getActivity().getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					Activity activity = cordova.getActivity();
					// The static EBookUrl and the shared preferences copy both hold the path, so
					// the reader can find it after the plugin is gone.
					UMAPApp.EBookUrl = responseInfo.result.getAbsolutePath();
					SharedUtils.writeEBook(UMAPApp.EBookUrl,activity);
					Intent intent = new Intent(cordova.getActivity(), CoverActivity.class);
					intent.putExtra("bookId", bookid);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					cordova.getActivity().startActivity(intent);
				}

			});
		}else{
			Toast.makeText(cordova.getActivity().getApplicationContext(), "sd卡不可用,无法自动更新",
					Toast.LENGTH_SHORT).show();
		}

	}


	/**
	 * Inspects only the response type for launching a mini program.
	 */
	public void onResp(BaseResp resp){
		// 19：拉起小程序的返回
		if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData = launchMiniProResp.extMsg;
		}
	}

	/*
	 * 下载文件
	 */
	private void downoad(String url,String tag){
		//利用ProgressDialog进行进度显示
		final ProgressDialog progressDialog = new ProgressDialog(cordova.getActivity());
		// Spinner dialog shown while the file downloads. Back can cancel the dialog but touching
		// outside cannot; the listeners set here have empty bodies.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				return false;
			}
		});

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		progressDialog.setMessage("下载中,请稍后...");
		// The file is saved as tag in the root of external storage, replacing any file with that
		// name.
		progressDialog.show();
		//创建HttpUtils对象
		HttpUtils httpUtils = new HttpUtils();
		//调用httpUtils的download方法进行下载即可
		httpUtils.download(url, Environment.getExternalStorageDirectory() +"/"+ tag,
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
						super.onLoading(total, current, isUploading);

					}

					//请求开始
					@Override
					public void onStart() {
						super.onStart();
					}

					//下载成功
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The dialog closes on both success and failure. On success
						// FilesUtils.show is asked to open the saved file.
						progressDialog.dismiss();
						Toast.makeText(cordova.getActivity(), "下载成功！", Toast.LENGTH_SHORT)
								.show();
						FilesUtils.show(cordova.getActivity(), responseInfo.result.getPath());
					}

					//下载失败
					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						Toast.makeText(cordova.getActivity(), "下载失败！", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 弹窗
	 */
	private void popupWindow_Show(final int selectNum,final boolean isReport) {
		// 获取屏幕显示对象
		View view = LayoutInflater.from(this.cordova.getActivity())
				.inflate(R.layout.act_pump, null);
		// 控件赋值
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		// Bottom sheet with cancel, album and camera choices. Album opens ImgSelectActivity
		// limited to selectNum images. Camera writes a new temp JPEG and replies its path through
		// onActivityResult.
		TextView local = (TextView) view.findViewById(R.id.tv_xiangce);
		TextView camera = (TextView) view.findViewById(R.id.tv_xiangji);

		// 添加点击事件

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each choice first starts its action and then closes the popup.
				popupWindow_Dismiss();
			}
		});

		local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow_xiangce(selectNum);
				popupWindow_Dismiss();
			}
		});
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow_xiangji(selectNum,isReport);
				popupWindow_Dismiss();
			}
		});

		// 创建一个PopupWindow
		popupWindow = null;
		// The new popup replaces the field, so popupWindow_Dismiss only ever reaches the most
		// recently shown popup.
		popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 设置popupWindow出现和消失的动画效果
		popupWindow.setFocusable(true);
		// A non-null background drawable is what lets PopupWindow close on outside touches on
		// older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation1);
		// showAtLocation with Gravity.BOTTOM anchors the sheet to the bottom edge of the window
		// that holds view.
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * 分享弹窗
	 */
	private void popupWindow_Share(final String urls, final String newTitles, final String img, final String desc) {
		// Reuses the ids of the photo popup layout: tv_xiangce is the moments button and
		// tv_xiangji the friend button in this layout.
		XLog.tag("资讯分享1").d(urls + "|||" + newTitles + "|||" + img + "|||" + desc);
		// 获取屏幕显示对象
		View view = LayoutInflater.from(this.cordova.getActivity())
				.inflate(R.layout.act_pump2, null);
		// 控件赋值
		LinearLayout cancel = (LinearLayout) view.findViewById(R.id.tv_cancel);
		LinearLayout circleFriend = (LinearLayout) view.findViewById(R.id.tv_xiangce);
		LinearLayout wxFriend = (LinearLayout) view.findViewById(R.id.tv_xiangji);

		// 添加点击事件

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow_Dismiss();
			}
		});
		wxFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty urls makes both share targets send an image only, without a web page.
				share_WxFriend(urls,newTitles,img,desc);
				popupWindow_Dismiss();
			}
		});
		circleFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				share_CircleFriend(urls,newTitles,img,desc);
				popupWindow_Dismiss();
			}
		});
		// 创建一个PopupWindow
		popupWindow = null;
		popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 设置popupWindow出现和消失的动画效果
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation1);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	/*
	视频弹窗
	 */
	private void  popupWindow_Video(){
		// Same popup pattern with record and album choices for video. Both replies come back
		// through onActivityResult.
		View view = LayoutInflater.from(this.cordova.getActivity()).inflate(R.layout.act_pump3, null);
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView record = (TextView) view.findViewById(R.id.tv_xiangce);
		TextView album = (TextView) view.findViewById(R.id.tv_xiangji);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow_Dismiss();
			}
		});
		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				captureVideo();
				popupWindow_Dismiss();
			}
		});
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickVideo();
				popupWindow_Dismiss();
			}
		});
		popupWindow = null;
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation1);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 相机--录视频
	 */
	private Intent intent;
	private void captureVideo() {
		intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// The camera app is asked to stop recording after 15 seconds; the album path checks its
		// own limit separately in onActivityResult.
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
		cordova.startActivityForResult(UMAPClient.this, intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
	}
	/**
	 * 相册--选视频
	 */
	private void  pickVideo (){

		// The gallery returns a content URI, which onActivityResult turns into a file path through
		// the DATA column.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		cordova.startActivityForResult(UMAPClient.this,intent, XIANGCE_VIDEO_ACTIVITY_REQUEST_CODE);
	}
	private AsyncTask asyncTask;
	private void initTask(){
		asyncTask = new AsyncTask<Object, Integer, Object>() {
			@Override
			protected Object doInBackground(Object[] params) {
				// 在后台做耗时操作
				File file1 = new File("/storage/emulated/0/GoStore/icon/2137923823.jpg");
				return UploadImage.uploadFile(file1,"");
            }

			@Override
           protected void onPreExecute() {
                super.onPreExecute();
            }

			@Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
           }
		};
	}

	/**
	 * 弹窗撤回
	 */
	private void popupWindow_Dismiss() {
		// Closes only the popup most recently shown; calling it when nothing is showing does
		// nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 本地相册
	 */
	private void popupWindow_xiangce(int seltype) {
		// The selected paths come back under REQUESTCODE_XIANGCE and are replied joined by "*".
		Intent xiangce = new Intent();
		xiangce.setClass(cordova.getActivity(), ImgSelectActivity.class);
		xiangce.putExtra("selnum", seltype);
		cordova.startActivityForResult(UMAPClient.this, xiangce,REQUESTCODE_XIANGCE);
	}

	/**
	 * 调用相机拍照
	 */
	private void popupWindow_xiangji(int seltype,boolean reportOK) {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo file is named from the current milliseconds in the external storage root, and
		// its path is kept in picture for the PHOTOHRAPH result.
		picture = new File(sImgPath, "temp" + System.currentTimeMillis() + ".jpg");

		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(picture));

		// Request code PHOTOHRAPH (1) is matched by the independent check near the end of
		// onActivityResult.
		cordova.startActivityForResult(UMAPClient.this,intentFromCapture, PHOTOHRAPH);

	}

	/**
	 * mp3音频上传
	 */
	private void mp3load(JSONArray args,CallbackContext callbackContext) {
		try {
			FileTransfer fileTransfer=  new FileTransfer();
			// Uploads the most recent recording through the Cordova FileTransfer plugin's
			// upload_mp3, which receives the original arguments and the callback context and
			// replies by itself.
			fileTransfer.upload_mp3(file_mp3.toString(), "", args, callbackContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 音频--  输入录音资源的全路径，例如/data/data/xxxxxx.mp3, 如果相对路径报文件找不到
	 */
	private void audioUpLoad(final File audioFile) {
		// Posts the audio file as multipart form fields "file" and "desc" from a new thread. On
		// status 200 it only logs the content length and body; nothing is sent back to JavaScript.
		Thread thread = new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();    // 模拟表单
				HttpPost post = new HttpPost("http://localhost:8080/action.jsp");
				//借助MultipartEntity 来模拟表单
				FileBody file = new FileBody(audioFile);    //用 FileBody 来封装要上传的文件
				try {
					StringBody desc = new StringBody("文件的描述");
					MultipartEntity  mutilentity = new MultipartEntity ();
					mutilentity.addPart("file", file);    //相当于表单中的 <input type="file" name="file"/>
					mutilentity.addPart("desc", desc);    //相当于表单中的 <input type="text" name="desc"/>
					post.setEntity(mutilentity);
					HttpResponse response = client.execute(post);
					if(200 == response.getStatusLine().getStatusCode()){
						HttpEntity entity = response.getEntity();

						XLog.d(mutilentity.getContentLength());
						XLog.d(EntityUtils.toString(entity));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The connection manager is shut down after the request, whether it succeeded or
				// threw.
				client.getConnectionManager().shutdown();
			}
		};
		thread.start();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the recorder and player when Cordova destroys the plugin, then stops the share
		// SDK.
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder = null;
		}
		if(mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		ShareSDK.stopSDK(getAppContext());
	}

	/**
	 * 读取响应内容（去掉换行）
	 */
	protected String parseResponseResult(HttpResponse response) throws IOException {
		// Reads the body line by line and joins the lines without separators, so "a\nb\r\nc"
		// becomes "abc". The bytes are decoded with the platform default charset.
		InputStream content = response.getEntity().getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(content));
		StringWriter writer = new StringWriter();
		while (true) {
			String line = reader.readLine();
			if (line == null) {
				return writer.toString();
			}
			writer.write(line);
		}
	}

	/**
	 * Same line joining for a body that is already a string; getBytes and InputStreamReader both
	 * use the default charset, so the text survives the round trip unchanged.
	 */
	protected String parseResponseResult(String result) throws IOException {
		ByteArrayInputStream stream = new ByteArrayInputStream(result.getBytes());
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StringWriter writer = new StringWriter();
		while (true) {
			String line = reader.readLine();
			if (line == null) {
				return writer.toString();
			}
			writer.write(line);
		}
	}

	/**
	 * Every value becomes its toString(), so nested objects and arrays turn into JSON text.
	 * Invalid JSON is printed and leaves an empty map.
	 */
	public static HashMap<String, String> parserToMap(String json) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, jsonObject.get(key).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Same conversion as parserToMap, producing name-value pairs for form posts.
	 */
	public static List<NameValuePair> parse(String json) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = jsonObject.get(key).toString();
				list.add(new BasicNameValuePair(key, value));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same conversion as parserToMap, producing xUtils body parameters; invalid JSON gives an
	 * empty parameter set.
	 */
	public static RequestParams parserToRequest(String json) {
		RequestParams params = new RequestParams();
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				params.addBodyParameter(key, jsonObject.get(key).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 图片相关
	 */
	public static final String sImgSeparator = "/";
	/**
	 * The external storage root is read once, when the class loads.
	 */
	public static final File sImgPath = Environment.getExternalStorageDirectory();
	/**
	 * Request codes must stay distinct: 24577, 24578 and 24579 here, plus 1, 2, 3, 100 and 200,
	 * because onActivityResult picks its branch by code alone.
	 */
	private static final int REQUESTCODE_XIANGCE = 24578;
	private static final int REQUESTCODE_XIANGJI = 24577;

	private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 100;
	private static final int XIANGCE_VIDEO_ACTIVITY_REQUEST_CODE = 200;

	/**
	 * 调用相机-图片修改--头像用
	 */
	public static final int PHOTOHRAPH = 1;
	/**
	 * PHOTOZOOM and PHOTORESOULT form the crop chain: a PHOTOZOOM result starts startPhotoZoom,
	 * whose result comes back as PHOTORESOULT.
	 */
	public static final int PHOTORESOULT = 3;
	public static final int PHOTOZOOM = 2;

	/**
	 * Chosen outside 1 to 6 so that it cannot clash with the other message codes UIHandler
	 * handles.
	 */
	private static final int UPLOADFILE_SUCCESS = 99;
	private static final String TAG = null;
	/**
	 * 图片弹窗
	 */
	private PopupWindow popupWindow;
	public String sImgname = "";

	private File picture = null;
	private File imageFile = null;
	/**
	 * Message 1 opens the system image picker and message 0 the camera; both use
	 * REQUESTCODE_XIANGJI, which onActivityResult answers with a base64 PNG.
	 */
	private Handler photoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					Intent takeFromAlbum = new Intent();
					takeFromAlbum.setType("image/*");
					takeFromAlbum.setAction(Intent.ACTION_GET_CONTENT);
					cordova.startActivityForResult(UMAPClient.this,takeFromAlbum, REQUESTCODE_XIANGJI);
					break;
				case 0:
					Calendar calendar = Calendar.getInstance(Locale.CHINA);
					// hh is the 12-hour clock, so morning and afternoon captures at the same clock
					// time get the same name.
					String currentTime = DateFormat.format("yyyyMMdd_hhmmss", calendar) + ".png";
					// fileName is first the directory, then the full file path two lines below;
					// onActivityResult decodes and rewrites that file.
					fileName = Environment.getExternalStorageDirectory().toString() + "/Xiong_PIC/";	//保存路径
					File fileDir = new File(fileName);
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					}
					File newFile = new File(fileName, currentTime);
					fileName = fileName + currentTime;
					final Uri uri = Uri.fromFile(newFile);
					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					intentFromCapture.putExtra(
							MediaStore.EXTRA_VIDEO_QUALITY, 1);
					cordova.startActivityForResult(UMAPClient.this,intentFromCapture,REQUESTCODE_XIANGJI);
					break;
			}
		}


	};
	/**
	 * getZoomScale keeps halving the image until its width is below 540 and its height below 960.
	 */
	private static final int IMAGE_MAX_WIDTH = 540;		//控制照片大小的
	private static final int IMAGE_MAX_HEIGHT = 960;

	/**
	 * Shared by photoHandler, the REQUESTCODE_XIANGJI result, getZoomScale and deletePic; the most
	 * recent capture path wins.
	 */
	private String fileName;
	/**
	 * file_mp3 and mRecorder hold the current recording across recordStart, recordEnd, rec_play
	 * and rec_upload.
	 */
	private File file_mp3=null;
	private MP3Recorder mRecorder = null;
	/**
	 * url, files, params and image_address are filled by postFile and postFile_old just before
	 * each upload thread starts.
	 */
	private String url =null;
	private Map<String, File> files;

	private Map<String, String> params;
	private String image_address;
	/**
	 * The player created by rec_play or by the video pick; onDestroy stops and releases it.
	 */
	private MediaPlayer mediaPlayer=null;
	/**
	 * The first if/else chain only handles RESULT_OK results. The checks after it run
	 * independently of that chain and also see cancelled results, for example PHOTOHRAPH with
	 * RESULT_CANCELED.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 11002 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("qr_scan_result");	//二维码扫描结果
		}
		// 拍照返回
		else if (resultCode == Activity.RESULT_OK&& requestCode == REQUESTCODE_XIANGJI) {
			if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				return;
			}
			imageFile = new File(fileName);

			FileOutputStream fos = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes the captured image and writes it back to the same path as PNG; the quality
			// value 100 has no effect on PNG, which is lossless.
			Bitmap bitmap = BitmapFactory.decodeFile(fileName, opts);
			try {
				fos = new FileOutputStream(fileName);
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					// The file is then read on a background thread and replied as a data URI
					// through lastCallbackContext.
					imageToBase64(fileName);
				} else {
					echo("文件存储失败", lastCallbackContext);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		//相册
		else if (requestCode == REQUESTCODE_XIANGCE  && resultCode == Activity.RESULT_OK) {
			if (data == null)
				return;
			Bundle extras = data.getExtras();
			String out="";
			boolean isoriginal = extras.getBoolean("op", false);
			int imgnum = extras.getInt("imgnum", 0);
			List<ImageModel> dateselect =(List<ImageModel>) extras.getSerializable("imgselect");
			for (int ia = 0; ia < dateselect.size(); ia++)
			{
				out=out + dateselect.get(ia).getPath()+"*";
			}
			if(out.length()>0) {
				echo(out.substring(0, out.length() - 1), lastCallbackContext);
			}else{
				echo("", lastCallbackContext);
			}
		}
		//扫一扫
		else if (requestCode == REQUESTCODE__SCAN && resultCode == Activity.RESULT_OK) {
			if (data == null)
				return;
			// Built by string concatenation and echoed as a string, so JavaScript receives text in
			// the form {"code":"..."} and must parse it itself.
			echo("{\"code\":\""+data.getExtras().getString(PUTEXTRA_QRCODE,"")+"\"}", lastCallbackContext);
		}
		// 返回视频:拍摄录像返回
		else if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			try {
				// The content URI from the camera is resolved to a file path through the DATA
				// column, and VideoUtils then corrects the rotation and replies through
				// lastCallbackContext.
				Uri uri = Uri.parse(String.valueOf(data.getData()));
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = cordova.getActivity().managedQuery(
						uri, proj, null, null, null	);
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String retfileurl  = actualimagecursor.getString(actual_image_column_index);
				Uri videoUri = Uri.fromFile(new File(retfileurl));
				ProgressDialog progressDialog = new ProgressDialog(this.cordova.getActivity());
				VideoUtils.amendRotateVideo(videoUri.getPath(), LitePalApplication.getContext(),lastCallbackContext,progressDialog);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		// 相册选视频返回
		else if (requestCode == XIANGCE_VIDEO_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			try {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = cordova.getActivity().getContentResolver().query(
						uri, proj, null, null, null);
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor.getString(actualimagecursor.getColumnIndex(proj[0]));
				// prepare() loads the file so that getDuration is available for the length check.
				mediaPlayer = new MediaPlayer();
				try {//当前path为视频所在位置
					mediaPlayer.setDataSource(img_path);
					mediaPlayer.prepare();
					// The limit is 15,050 ms, 50 ms more than the 15 seconds requested for
					// recording. A 15.04 s clip passes; a 15.2 s clip only gets a toast, and no
					// reply is sent.
					if (mediaPlayer.getDuration() > 15050) {
						Toast.makeText(cordova.getActivity(),  "视频超过时间限制，请选择15秒以内视频", Toast.LENGTH_SHORT).show();
					} else {
						ProgressDialog progressDialog = new ProgressDialog(this.cordova.getActivity());
						VideoUtils.amendRotateVideo(img_path, LitePalApplication.getContext(),lastCallbackContext,progressDialog);
						actualimagecursor.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		// Code 0 stops here, so it never reaches the photo, crop or zoom handling below.
		if (requestCode == NONE) {
			return;
		}

		// 拍照返回
		if (requestCode == PHOTOHRAPH) {

			// A cancelled camera replies "", which reaches JavaScript as an error. Otherwise
			// PhotoBitmapUtils corrects the orientation of the file in picture and its returned
			// path is replied.
			if (resultCode == Activity.RESULT_CANCELED) {
				echo("", lastCallbackContext);
			} else {
				String imagefullpath= PhotoBitmapUtils.amendRotatePhoto(picture.toString(), LitePalApplication.getContext());
				echo(imagefullpath, lastCallbackContext);
			}
		}

		// 相册返回
		if (requestCode == PHOTOZOOM) {
			if (null == data) {
				return;
			}
			// 获取活动返回的照片信息--原图
			Uri smallImgUri = data.getData();
			// The picked image URI goes to the system crop screen, whose result arrives as
			// PHOTORESOULT.
			startPhotoZoom(smallImgUri);
		}
		// 图片缩放调用，裁剪
		if (requestCode == PHOTORESOULT) {
			if (null == data) {
				return;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap bitmap = extras.getParcelable("data");
				// The cropped bitmap comes from the "data" extra, because startPhotoZoom sets
				// return-data, and is saved as a new temp JPEG.
				File file = new File(sImgPath, "temp"
						+ System.currentTimeMillis() + ".jpg");
				boolean isSavePic = true;
				try {
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(file));
					// JPEG quality 75; if writing throws, isSavePic becomes false and the reply is
					// "".
					bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos); // 调用压缩
					bos.flush();
					bos.close();
				} catch (Exception e) {
					isSavePic = false;
					e.printStackTrace();
				}
				if (isSavePic) {
					echo(picture.getAbsolutePath(), lastCallbackContext);
				} else {
					echo("", lastCallbackContext);
				}

			}
		}
	}
	/**
	 * 调用系统裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for the system crop screen on a square 1:1 frame with a 100x100 output and the
		// bitmap returned inside the result, under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1); // 裁剪框比例
		//  outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		// outputFormat 是返回图片的格式
		// return-data 是否返回bitmap 需要onActivityResult方法中获取
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true); // 黑边
		intent.putExtra("output", uri);
		// return-data makes the crop app put the bitmap itself into the result extras, which the
		// PHOTORESOULT branch reads.
		intent.putExtra("return-data", true);
		cordova.startActivityForResult(UMAPClient.this,intent, PHOTORESOULT);
	}


	/**
	 * ===========================================================================
	 * Class Private 回调发消息给JS
	 * ===========================================================================
	 */
	private static void echo(String message,CallbackContext callbackContext) {
		// Only a non-empty string counts as success. Every echo("") and every null in this class
		// therefore reaches the JavaScript error callback with the fixed message below.
		if (message != null && message.length() > 0) {
			callbackContext.success(message);
		} else {
			callbackContext.error("Expected one non-empty string argument.");
		}
	}

	private static void echo(JSONArray message,CallbackContext callbackContext) {
		// An empty array is still a success; only null is an error.
		if (message != null ) {
			callbackContext.success(message);
		} else {
			callbackContext.error("Expected one non-empty string argument.");
		}
	}

	private static void echo(File file, CallbackContext callbackContext, int flag) {

		// Only flag 1 replies, with the File serialized by Gson; any other flag sends nothing.
		if (flag == 1) {
			callbackContext.success(new Gson().toJson(file));
		}
	}


	/**
	 *  计算图片缩放比例，用于放大缩小图片
	 */
	private int getZoomScale(File file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the width and height of the image at fileName without
		// allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, opts);
		int param_W = opts.outWidth;
		int param_H = opts.outHeight;
		int scale = 1;
		// Doubles scale until both dimensions fit. For example, 2160x3840 goes 1, 2, 4, 8; at 8 it
		// is 270x480, below 540x960, so the result is 8.
		while (true) {
			if (param_W / scale >= IMAGE_MAX_WIDTH
					|| param_H / scale >= IMAGE_MAX_HEIGHT) {
				scale *= 2;
			} else {
				return scale;
			}
		}
	}

	//海康登录
	protected void login() {
		// MsgHandler binds to the calling thread's Looper, so progress, success and failure
		// callbacks run on that thread.
		Handler msgHandler = new MsgHandler();
		ServInfo data = new ServInfo(); //保存服务器返回数据
		String macAddress = getMacAddr();
		//MacAddress是手机联网时，自动分配的，如果手机不使用WIFI，该地址为空
		if (macAddress.length() == 0) {
			// Login needs a Wi-Fi MAC address; when it is empty a toast is shown and the thread is
			// never started.
			UIUtil.showToast(getAppContext(), "MacAddress is empty !");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Codes sent: 2 shows the progress dialog, 4 means success and opens the resource
				// list, 5 means failure with the SDK error text.
				msgHandler.sendEmptyMessage(2);
				// The SDK fills data with the server information; it is stored in TempData only
				// when login returns true.
				if (VMSNetSDK.getInstance().login(Constants.ADDR, "USERNAME_PLACEHOLDER","PASSWORD_PLACEHOLDER", macAddress, data)) {
					TempData.getInstance().setLoginData(data);
					//通知UI主线程登录成功
					msgHandler.sendEmptyMessage(4);
				} else {
					msgHandler.sendEmptyMessage(5);
				}
			}
		}).start();
	}

	protected  String getMacAddr(){
		WifiManager wifiMgr = (WifiManager) cordova.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String macAddress = wifiMgr.getConnectionInfo().getMacAddress();
		// A null address from WifiManager becomes "", which the length check in login() catches.
		return  macAddress == null ? "" : macAddress;
	}

	private void showLoginProgress(){
		UIUtil.showProgressDialog(cordova.getActivity(), R.string.login_process_tip);
	}

	private void cancelProgress(){
		UIUtil.cancelProgressDialog();
	}

	public void onLoginFailed(){
		UIUtil.cancelProgressDialog();
		// The failure message is built from a string resource with UIUtil's error description
		// filled in.
		UIUtil.showToast(cordova.getActivity(), cordova.getActivity().getString(R.string.login_failed,UIUtil.getErrorDesc()));
	}

	public void onLoginSuccess(){
		UIUtil.cancelProgressDialog();
		//数字资源列表
		Intent intent = new Intent(cordova.getActivity(), ResourceListActivity.class);
		cordova.getActivity().startActivity(intent);
	}

	private Platform platform_circle;
	private Platform platform_wxFriend;

	//微信朋友圈分享
	private   void share_CircleFriend(String urls , String newTitles, String img, String desc){

		// Shares to the WeChat moments platform through ShareSDK, reusing the Wechat share
		// parameter type. A non-empty urls gives a web-page share; otherwise only an image is
		// shared.
		if(!isWeixinAvilible(cordova.getActivity())){
			Toast.makeText(cordova.getActivity().getApplicationContext(),"请先安装微信或在设置-应用和服务—应用管理-甘肃党建-权限管理中打开相关权限",Toast.LENGTH_SHORT).show();
		}else{
			//微信
			platform_circle =ShareSDK.getPlatform(WechatMoments.NAME);
			Wechat.ShareParams wechat_fp =new Wechat.ShareParams();
			//判断是图文还是纯图
			if(urls!=null&&!urls.equals("")){
				//图文
				wechat_fp.setShareType(Platform.SHARE_WEBPAGE);
				wechat_fp.setTitle(newTitles);
				wechat_fp.setText(desc);
				wechat_fp.setUrl(urls);
				//设置图片链接判断
				if(img!=null && !img.equals("")){
					wechat_fp.setImageUrl(img);
				}else{
					// Without an image URL the bundled logo is written to external storage and
					// shared by path; "" means writing failed, and then no image is set.
					String iconUrl = saveDrawableById(R.drawable.lo_go_gs,"lo_go_gs.png",Bitmap.CompressFormat.PNG);
					if(!iconUrl.equals("")){
						wechat_fp.setImagePath(iconUrl);
					}
				}
			}else{
				wechat_fp.setShareType(Platform.SHARE_IMAGE);
				//设置图片链接判断
				if(img!=null && !img.equals("")){
					wechat_fp.setImageUrl(img);
				}else{
					// An image-only share without a URL falls back to the bundled share picture as
					// bitmap data.
					wechat_fp.setImageData(BitmapFactory .decodeResource(cordova.getActivity().getResources(),R.drawable.img_share));
				}
			}
			// Error and completion both delete the share cache images. Only completion replies "1"
			// to the latest JavaScript call.
			platform_circle.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int i, Throwable throwable) {
					DeleteMobFile();
					Toast.makeText(cordova.getActivity().getApplicationContext(),"分享失败",Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
					DeleteMobFile();
					Toast.makeText(cordova.getActivity().getApplicationContext(),"分享成功",Toast.LENGTH_SHORT).show();
					UMAPClient.echo("1", lastCallbackContext);

				}

				@Override
				public void onCancel(Platform platform, int i) {
					Toast.makeText(cordova.getActivity().getApplicationContext(),"取消分享",Toast.LENGTH_SHORT).show();

				}
			});
			platform_circle.share(wechat_fp);
		}


	}
	private void cleanBadgeNum() {
		// Sets three vendor-specific launcher badge counts to 0 through the push SDK.
		PushManager.getInstance().setHwBadgeNum(cordova.getActivity(), 0);   //清空华为手机角标
		PushManager.getInstance().setOPPOBadgeNum(cordova.getActivity(), 0); //清空OPPO手机角标
		PushManager.getInstance().setVivoAppBadgeNum(cordova.getActivity(),0);//清空VIVO手机角标

	}
	private void share_WxFriend(String urls , String newTitles, String img, String desc){
		XLog.tag("资讯分享2").d(urls + "|||" + newTitles + "|||" + img + "|||" + desc);
		// Same share logic as share_CircleFriend, aimed at a single friend. The listener is set
		// before the parameters, and the fallback bitmap comes through drawableToBitmap.
		if(!isWeixinAvilible(cordova.getActivity())){
			Toast.makeText(cordova.getActivity().getApplicationContext(),"请先安装微信或在设置-应用和服务—应用管理-甘肃党建-权限管理中打开相关权限",Toast.LENGTH_SHORT).show();
		}else{
			//微信
			platform_wxFriend =ShareSDK.getPlatform(Wechat.NAME);
			Wechat.ShareParams wechat_fp =new Wechat.ShareParams();
			platform_wxFriend.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int i, Throwable throwable) {
					XLog.tag("资讯分享3").d(platform);
					XLog.tag("资讯分享4").d(i);
					XLog.tag("资讯分享5").d(throwable.getMessage());
					XLog.tag("资讯分享6").d(throwable);
					DeleteMobFile();
					Toast.makeText(cordova.getActivity().getApplicationContext(),"分享失败",Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
					XLog.tag("资讯分享7").d(platform);
					XLog.tag("资讯分享8").d(i);
					XLog.tag("资讯分享9").d(hashMap.toString());
					DeleteMobFile();
					Toast.makeText(cordova.getActivity().getApplicationContext(),"分享成功",Toast.LENGTH_SHORT).show();
					UMAPClient.echo("1", lastCallbackContext);
				}

				@Override
				public void onCancel(Platform platform, int i) {
					XLog.tag("资讯分享10").d(platform);
					XLog.tag("资讯分享11").d(i);
					Toast.makeText(cordova.getActivity().getApplicationContext(),"取消分享",Toast.LENGTH_SHORT).show();

				}
			});

			//判断是图文还是纯图
			if(urls!=null&&!urls.equals("")){
				//图文
				wechat_fp.setShareType(Platform.SHARE_WEBPAGE);
				wechat_fp.setTitle(newTitles);
				wechat_fp.setText(desc);
				wechat_fp.setUrl(urls);
				//设置图片链接判断
				if(img!=null && !img.equals("")){
					wechat_fp.setImageUrl(img);

				}else{
					String iconUrl = saveDrawableById(R.drawable.lo_go_gs,"lo_go_gs.png",Bitmap.CompressFormat.PNG);
					if(!iconUrl.equals("")){
						wechat_fp.setImagePath(iconUrl);
					}
				}
			}else{
				wechat_fp.setShareType(Platform.SHARE_IMAGE);
				//设置图片链接判断
				if(img!=null && !img.equals("")){

					wechat_fp.setImageUrl(img);
				}else {

					// drawableToBitmap casts the drawable to BitmapDrawable, so img_share must be
					// a bitmap resource and not a vector or shape.
					wechat_fp.setImageData(drawableToBitmap(this.cordova.getActivity().getResources().getDrawable(R.drawable.img_share)));
				}
			}
			XLog.tag("资讯分享12").d(wechat_fp);
			platform_wxFriend.share(wechat_fp);
		}



	}

	/**
	 * 创建80x80的缩略图
	 *
	 * @param bitMap
	 *            原图
	 * @param needRecycle
	 *            是否回收原图
	 * @return 生成的缩略图
	 */
	public Bitmap createBitmapThumbnail(Bitmap bitMap, boolean needRecycle) {

		// Scales width and height separately to 80x80, so the aspect ratio is not kept. For
		// example 400x200 uses factors 0.2 and 0.4 and gives 80x80.
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		// 设置想要的大小
		int newWidth = 80;
		int newHeight = 80;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
		// With needRecycle true the source bitmap is recycled and must not be used by the caller
		// afterwards.
		if (needRecycle) {
			bitMap.recycle();
		}
		return newBitMap;
	}

	/**
	 * QQ空间分享
	 */
	private Platform platform_qzone;
	private void  share_Qzone(String title,String urls){
		// QZone share with title as both title and text, the link as title URL and site URL, and
		// the logo file when one could be saved.
		platform_qzone = ShareSDK.getPlatform(QZone.NAME);
		QZone.ShareParams qq_zone = new QZone.ShareParams();
		qq_zone.setTitle(title);  //分享标题
		qq_zone.setText(title);   //文本
		qq_zone.setTitleUrl(urls);
		// 设置分享图片,没有的话就设置图标
		String iconUrl = saveDrawableById(R.drawable.lo_go_gs,"lo_go_gs.png",Bitmap.CompressFormat.PNG);
		if(!iconUrl.equals("")){
			qq_zone.setImagePath(iconUrl);
		}

		qq_zone.setSite(this.cordova.getActivity().getResources().getString(R.string.app_name));//发布分享站点名称
		qq_zone.setSiteUrl(urls);//站点链接地址URL
		//回调信息，可以在这里获取详细的分享信息
		platform_qzone.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),"分享失败",Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),"分享成功",Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onCancel(Platform platform, int i) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),"取消分享",Toast.LENGTH_SHORT).show();

			}
		});
		platform_qzone.share(qq_zone);
	}

	//	以下是将Drawble转换为Bitmap并存储转为String路径
	public String saveDrawableById(int id, String filename, Bitmap.CompressFormat format) {
		// Chains drawable lookup, bitmap extraction and writing to external storage. The result is
		// the saved path, or "" when writing throws IOException.
		return saveBitmap(drawableToBitmap(idToDrawable(id)), filename, format);
	}
	public Drawable idToDrawable(int id){


		// Returns the lo_go_gs drawable.
		return this.cordova.getActivity().getResources().getDrawable(R.drawable.lo_go_gs);
	}
	public  Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// Works only for BitmapDrawable; any other drawable type throws ClassCastException.
		return ((BitmapDrawable) drawable).getBitmap();
	}
	public String saveBitmap(Bitmap bitmap, String filename, Bitmap.CompressFormat format) {
		File file = new File(Environment.getExternalStorageDirectory(), filename);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Quality 100 and a fixed name, so each share overwrites the same file in the external
			// storage root.
			bitmap.compress(format, 100, fos);
			fos.close();return  file.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The "" return is what the share methods test before calling setImagePath.
		return "";
	}

	/**
	 * QQ分享程序
	 */
	private Platform platform_qqFriend;
	private  void  share_QQFriend(String title,String urls){
		// QQ web-page share using title for both title and text; the icon fallback is the same as
		// for QZone.
		platform_qqFriend = ShareSDK.getPlatform(QQ.NAME);
		QQ.ShareParams qq_fp = new QQ.ShareParams();
		qq_fp.setShareType(Platform.SHARE_WEBPAGE);
		qq_fp.setTitle(title);
		qq_fp.setTitleUrl(urls);
		qq_fp.setText(title);
		// 设置分享图片,没有的话就设置图标
		String iconUrl = saveDrawableById(R.drawable.lo_go_gs,"lo_go_gs.png",Bitmap.CompressFormat.PNG);
		if(!iconUrl.equals("")){
			qq_fp.setImagePath(iconUrl);
		}
		//回调信息，可以在这里获取详细的分享信息
		platform_qqFriend.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),"分享失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),"分享成功",Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onCancel(Platform platform, int i) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),"取消分享",Toast.LENGTH_SHORT).show();
			}
		});
		platform_qqFriend.share(qq_fp);
	}

	private Platform platform_shortMessage;
	private Platform platform_sina ;
	/**
	 * sina微博分享
	 */
	private  void share_SinaWeibo(String title,String urls){
		platform_sina =ShareSDK.getPlatform(SinaWeibo.NAME);
		XLog.d("platform_sina.isValid()----" + platform_sina.isValid());
		SinaWeibo.ShareParams sina = new SinaWeibo.ShareParams();
		sina.setShareType(Platform.SHARE_WEBPAGE);
		sina.setTitle(title);
		// The Weibo text is the title with the URL appended directly, with no space between them.
		sina.setText(title + urls);
		sina.setUrl(urls);
		// 设置分享图片,没有的话就设置图标
		String iconUrl = saveDrawableById(R.drawable.lo_go_gs,"p4.jpg",Bitmap.CompressFormat.PNG);
		// Despite the .jpg name, the file is written in PNG format.
		if(!iconUrl.equals("")){
			sina.setImagePath(iconUrl);
		}
		platform_sina.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),"分享失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),"分享成功",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(Platform platform, int i) {
				Toast.makeText(cordova.getActivity().getApplicationContext(),"取消分享",Toast.LENGTH_SHORT).show();
			}
		});
		platform_sina.share(sina);
	}

	/**
	 * 删除图片并通知图库更新
	 */

	private void deletePic() {
		if(!TextUtils.isEmpty(fileName)){
			Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(fileName);
			Uri contentUri = Uri.fromFile(f);
			media.setData(contentUri);
			// Asks the media scanner to rescan the path, then deletes the file itself.
			cordova.getActivity().sendBroadcast(media);
			f.delete(); // 删除图片
		}
	}

	//判断是否安装微信客户端
	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Scans every package visible to the app for the WeChat package name. On newer Android
		// versions only packages allowed by the manifest's visibility declarations appear in this
		// list.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}
	//判断是否安装QQ客户端
	public static boolean isQQClientAvailable(Context context) {
		// Same scan as isWeixinAvilible, for the QQ package.
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
	private boolean isAppInstalled(String packageName, Context context) {
		PackageInfo packageInfo;
		try {
			// getPackageInfo throws NameNotFoundException for a missing package, which becomes
			// false through the null check below.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			e.printStackTrace();
			packageInfo = null;
		}
		if(packageInfo ==null){
			return false;
		} else{
			return true;
		}
	}


	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		XLog.d("plat.getName()--->"+platform.getName()+"    :"+SinaWeibo.NAME);
		// A Weibo completion is ignored while that platform is not authorized.
		if(platform.getName().equals(SinaWeibo.NAME)&&!platform_sina.isValid()){
			return ;
		}
		Message msg = new Message();
		// The outcome goes in arg1 (1 complete, 2 error, 3 cancel) and the platform action code in
		// arg2; UIHandler switches on msg.what.
		msg.arg1 = 1;
		msg.arg2 = i;
		msg.obj = platform;
		UIHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = i;
		msg.obj = platform;
		UIHandler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform platform, int i) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = i;
		msg.obj = platform;
		UIHandler.sendMessage(msg);

	}

	private Handler UIHandler=new Handler(){
		public void handleMessage(Message msg){
			// Cases 1 to 3 show share toasts. UPLOADFILE_SUCCESS echoes the upload response, 4
			// echoes "ok", and 5 and 6 both echo "faild".
			switch (msg.what){
				case 1:{
					Toast.makeText(cordova.getActivity().getApplicationContext(),"分享成功",Toast.LENGTH_SHORT).show();
				}break;
				case 2: {
					Toast.makeText(cordova.getActivity().getApplicationContext(),"分享失败",Toast.LENGTH_SHORT).show();
				}break;
				case 3: {
					Toast.makeText(cordova.getActivity().getApplicationContext(),"取消分享",Toast.LENGTH_SHORT).show();
				}break;
				case UPLOADFILE_SUCCESS:
					echo(msg.obj.toString(), lastCallbackContext);
					break;
				case 4:
					echo("ok",lastCallbackContext);
					break;
				case 5:
					echo("faild",lastCallbackContext);
					break;
				case 6:
					echo("faild",lastCallbackContext);
					break;
			}
		}
	};

	/**
	 * Same rule as the JSONArray overload: any non-null object is a success.
	 */
	private static void echo(JSONObject message,CallbackContext callbackContext) {
		if (message != null ) {
			callbackContext.success(message);
		} else {
			callbackContext.error("Expected one non-empty string argument.");
		}
	}

	//将base64字符转为临时文件
	public static File base64ToFile(String base64){
		// Null or "" gives null without creating a file.
		if(base64 == null || "".equals(base64)){
			return null;
		}
		// Base64.DEFAULT decoding accepts line breaks in the input; characters outside the base64
		// alphabet throw IllegalArgumentException.
		byte[] bytes = Base64.decode(base64,Base64.DEFAULT);
		File file = null;
		FileOutputStream out = null;
		try {
			// createTempFile with a null suffix uses ".tmp" in the default temporary directory. If
			// writing fails, the possibly partial file is still returned.
			file = File.createTempFile("tmp",null);
			out = new FileOutputStream(file);
			out.write(bytes);
		}catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
	/*
	图片文件转换为base64字符并回传
	 */
	public static void imageToBase64(final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a new thread; an empty path ends it silently with no reply.
				if (TextUtils.isEmpty(path)) {
					return;
				}
				InputStream in =null;
				byte[] data =null;
				try{
					in = new FileInputStream(path);
					// For a FileInputStream, available() is the remaining file size, so one buffer
					// holds the whole file for the single read that follows.
					data = new byte[in.available()];
					in.read(data);
					// Base64.DEFAULT inserts a line break every 76 characters; the data URI prefix
					// always says PNG, which matches the files the REQUESTCODE_XIANGJI branch
					// writes.
					echo("data:image/png;base64,"+Base64.encodeToString(data, Base64.DEFAULT),lastCallbackContext);
				} catch(IOException e) {
					e.printStackTrace();
				} finally {
					if(in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	private void showLocation(final Location location){
		final double latitude = location.getLatitude();	//纬度
		final double longitude = location.getLongitude();	//经度
	}


	/**
	 * 构建multipart请求体：map为文本参数，paramsMap为文件参数
	 */
	private static RequestBody getRequestBody(Map<String, String> paramsMap,Map<String, String> map)
	{

		//创建RequestBody
		MultipartBody.Builder builder = new MultipartBody.Builder();
		// Text fields are added first, one form part per non-null entry; null values are skipped.
		if (map != null) {
			StringBuffer buffer = new StringBuffer();
			for(Map.Entry<String, String> entry : map.entrySet()){
				String key = entry.getKey();
				String val = entry.getValue();
				if(val == null){
					continue;
				}
				// This buffer collects a boundary-formatted copy of each field; only
				// builder.addFormDataPart goes into the request body.
				String BOUNDARY = "---------------------------123821742118716";
				buffer.append("\r\n").append("--").append(BOUNDARY)
						.append("\r\n");
				buffer.append("Content-Disposition: form-data; name=\""+ key+"\"\r\n\r\n");
				buffer.append(val);
				builder.addFormDataPart(key,val);
			}
		}

		if (paramsMap != null) {   //MediaType.parse()里面是上传的文件类型。
			for(Map.Entry<String, String> entry : paramsMap.entrySet()){
				String key = entry.getKey();
				String val = entry.getValue();
				if(val == null){
					continue;
				}
				// Each file value is a local path; the form part's file name is the last path
				// segment.
				File file=new File(val);
				String filename = file.getName();
				String contentType = new MimetypesFileTypeMap().getContentType(file);
				// An extension-based type overrides the type map's answer: png, jpg, jpeg, jpe and
				// gif get their image types. The map returns a non-empty default type for unknown
				// names.
				if (!"".equals(contentType)) {
					if (filename.endsWith(".png")) {
						contentType = "image/png";
					} else if (filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".jpe")) {
						contentType = "image/jpeg";
					} else if (filename.endsWith(".gif")) {
						contentType = "image/gif";
					} else if (filename.endsWith(".ico")) {
						contentType = "image/image/x-icon";
					}
				}

				// Any type still empty falls back to application/octet-stream.
				if (contentType == null || "".equals(contentType)) {
					contentType = "application/octet-stream";
				}
				// The last character of the key is dropped, so numbered keys share one field name:
				// "imgs0" and "imgs1" both become "imgs". Keys must be at least one character
				// long.
				key = key.substring(0, key.length() - 1);
				builder.addFormDataPart(key,filename, RequestBody.create(MediaType.parse(contentType), file));
			}
		}
		return  builder.build();
	}

	private static Request getRequest(String uploadUrl, Map<String, String> paramsMap, Map<String, String> map){
		// Always a POST with the multipart body from getRequestBody.
		Request.Builder rb=new Request.Builder();
        rb.url(uploadUrl).post(getRequestBody(paramsMap,map));
		return  rb.build();
	}

	/**
	 * 发起文件上传的HTTP请求
	 * @param url
	 * @param paramsMap 文件参数
	 * @param map 文本参数
	 * @param callback
	 */
	public static void upLoadFile(String url, Map<String, String> paramsMap, Map<String, String> map, okhttp3.Callback callback) {
		// A new OkHttpClient for each call; enqueue sends asynchronously, and OkHttp calls the
		// callback on one of its worker threads, not on the main thread.
		OkHttpClient httpClient = new OkHttpClient();
		httpClient.newCall(getRequest(url,paramsMap,map)).enqueue(callback);
	}



	/**
	 * 跳转高德地图
	 */
	private void showAmapAlert(){
		// Offered when the navigation app is missing: cancel closes the dialog, and OK opens the
		// app's web page in the browser.
		new AlertDialog.Builder(cordova.getActivity()).setMessage("请下载高德地图")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setData(Uri.parse("https://mobile.amap.com/#/"));
				intent.setAction(Intent.ACTION_VIEW);
				cordova.getActivity().startActivity(intent);
				dialog.dismiss();
			}
		}).create().show();
	}




	private final class MsgHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Codes match those sent by login(): 2 shows progress, 3 cancels it, 4 reports success
			// and 5 failure.
			switch (msg.what) {
				case 2://显示登录进度
					showLoginProgress();
					break;
				case 5://登录失败
					onLoginFailed();
					break;
				case 3://取消进度
					cancelProgress();
					break;
				case 4://登录成功
					onLoginSuccess();
					break;
			}
		}
	}

	// 勿扰设置，当前无处理
	private void getDnd(String ringdown, String vibrate,String dnd,String startime,String endtime){
	}

	public static String format(String strsrc) {
		// Removes each character listed in the class, ASCII and full-width punctuation alike. For
		// example "你好，世界。" becomes "你好世界".
		return strsrc.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "");
	}
	/*
	跳转第三方应用检查
	 */
	private static boolean isApkInstalled(Context context, String packageName) {
		// An empty package name is never treated as installed.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// GET_UNINSTALLED_PACKAGES also matches apps removed while keeping their data, so such
			// a package counts as installed here.
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	/*
	清除分享产生的临时图片
	 */
	public void DeleteMobFile() {
		//清除Mob分享产生的图片
		String fileString =Environment.getExternalStoragePublicDirectory("Mob").getPath() + "/cn.gov.gsdj.app/cache/images";
		// Cache folder the share library uses for images, inside the public "Mob" directory.
		File file = new File(fileString);
		Log.d("ZCD", "fileString"+fileString);
		if (!file.exists()) {
			//不存在
			Log.d("ZCD", file+"不存在");
		} else {
			// Deletes only the entries directly inside the folder; a subfolder that still has
			// files cannot be deleted this way.
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
			Log.d("ZCD", "存在" );

		}
	}
}
