/*
 * Cordova plugin that turns string actions from the web layer into native work. That work covers
 * stored preferences, version name and Android ID lookups, HTTP GET/POST proxying, photo capture,
 * selection and cropping, MP3 recording with playback and upload, multipart form uploads, opening
 * WebActivity on a URL, and social sharing through ShareSDK. execute() routes each action, and
 * most branches answer through echo(), where an empty or null string becomes an error callback.
 * Asynchronous work reports back from worker threads, AsyncTasks, OkHttp callbacks, Handler
 * messages or onActivityResult. onActivityResult answers through the callbackContext field that
 * getPhoto and picker store, and it reads the fileName or picture path set just before the camera
 * was launched. The recording actions share file_mp3, mRecorder and mediaPlayer, so recordStart
 * has to come before recordEnd, rec_play or rec_upload can find a file.
 */
package cn.brivara.global.umap39.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivara.global.core.http.UploadImage;
import cn.brivara.global.core.util.PackageInfoUtils;
import cn.brivara.global.httpclients.HttpUploadFile;
import cn.brivara.global.umap39.R;
import cn.brivara.global.umap39.UMAPApp;
import cn.brivara.global.umap39.WebActivity;
import cn.brivara.global.umap39.imgselect.ImageModel;
import cn.brivara.global.umap39.imgselect.ImgSelectActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.czt.mp3recorder.MP3Recorder;
import com.demo.sdk6x.constants.Constants;
import com.demo.sdk6x.data.TempData;
import com.demo.sdk6x.resource.ResourceListActivity;
import com.demo.sdk6x.utils.UIUtil;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.filetransfer.FileTransfer;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlatformActionListener, and its own onComplete/onError/onCancel forward share
 * outcomes to UIHandler; each share_ method installs its own anonymous listener on the platform it
 * uses.
 */
public class CDVDeviceInfo extends UMAPlugin implements PlatformActionListener {

    /**
     * Action names are matched exactly and case-sensitively against the action argument of
     * execute, so the JavaScript side must send these strings verbatim.
     */
    private static final String ACTION_GET_JPUSH_NOTIFICATION = "jpush_notification";
    private static final String ACTION_GET_JPUSH_NOTIFICATION_CLS = "jpush_notification_cls";

    private static final String ACTION_JPUSH_ALIAS = "jPush";
    private static final String ACTION_JPUSHREGISTRATIONID_INFO = "getDeviceAndJPushRegistrationIDInfo";

    private static final String ACTION_VERSIONNAME = "versionname";
    private static final String ACTION_LOADPAGE = "loadPage";
    private static final String ACTION_UUID = "getUUID";

    private static final String ACTION_POST = "post";
    private static final String ACTION_POSTFILE = "postFile";
    private static final String ACTION_TAKE_PHOTO = "getPhoto";
    private static final String ACTION_VIDEO = "showVideo";
    private static final String ACTION_RECORD_START = "recordStart";
    private static final String ACTION_RECORD_STOP = "recordEnd";
    private static final String ACTION_RECORD_PLAY = "rec_play";
    private static final String ACTION_RECORD_PSTOP = "rec_playstop";
    private static final String ACTION_RECORD_UPLOAD = "rec_upload";
    private static final String ACTION_PIC_SELECT = "picker";
    private static final String ACTION_UPLOAD = "uploadAudio";
    private static final String ACTION_ZHENGWU = "gethmZhengWu";
    private static final String ACTION_TUZHI = "gethmTuZhi";
    private static final String ACTION_ZJ = "getZhuanjia";
    private static final String ACTION_ZJLOGIN = "getZhuanjiaLogin";
    private static final String ACTION_HMTXXI = "gethmTaxi";
    private static final String ACTION_LVYOU = "gethmLvyou";
    private static final String ACTION_LVYOULOGIN = "gethmLvyouLogin";
    private static final String ACTION_NONGYE = "getWotudi";
    private static final String ACTION_NONGYELOGIN = "getWotudiLogin";

    private static final String ACTION_JUMPPAGE = "jumpPage";

    private static final String ACTION_URL2 = "url2";
    private static final String ACTION_URL5 = "url5";
    private static final String ACTION_URL6 = "url6";
    private static final String ACTION_URL7 = "url7";

    private static final String ACTION_URL = "url";

    /**
     * Callback of the latest getPhoto or picker call, answered later from onActivityResult. Only
     * one photo request can be pending, because a second call overwrites the first one's callback.
     */
    private CallbackContext callbackContext;

    /**
     * The what code setAlias uses when it posts the alias string to mHandler.
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Rebuilt on every post action from the url (and query) in args, so its value belongs to the
     * most recent call only.
     */
    private String myurl = null;
    private static final String ACTION_SHARE = "share";
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * 照相取图片的requestCode
     */
    private static final int REQUESTCODE_XIANGJI = 0x6001;
    /**
     * 相册取图片的requestCode
     */
    private static final int REQUESTCODE_XIANGCE = 0x6002;

    /**
     * Output file of the most recent recordStart; recordEnd, rec_play and rec_upload all read this
     * one reference, and each new recording replaces it.
     */
    private File file_mp3 = null;
    /**
     * Non-null only after a recorder was created successfully; recordStart sets it back to null
     * when construction or start throws, so recordEnd then answers with an error.
     */
    private MP3Recorder mRecorder = null;
    private MediaPlayer mediaPlayer = null;

    /**
     * Request codes for the op=false camera path and cropping: PHOTOHRAPH captures into picture,
     * then startPhotoZoom crops and returns with PHOTORESOULT. They do not overlap the
     * 0x6001/0x6002 codes, so onActivityResult can tell the paths apart.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;
    public static final int PHOTOZOOM = 2;
    public static final int PHOTORESOULT = 3;

    private PopupWindow popupWindow = null;
    /**
     * Resolved once when the class loads; the temp JPEG files of the capture and crop paths are
     * created directly in this directory.
     */
    public static final File sImgPath = Environment
            .getExternalStorageDirectory();
    public static final String sImgSeparator = "/";
    public String sImgname = "";
    /**
     * Full path of the PNG the camera writes on the REQUESTCODE_XIANGJI path. It is set before
     * launching the camera and read back in onActivityResult and getZoomScale, so it must not
     * change while a capture is in progress.
     */
    private String fileName;
    /**
     * Target file of the op=false camera capture, passed to startPhotoZoom when the PHOTOHRAPH
     * result comes back.
     */
    private File picture = null;
    private File imageFile = null;

    /**
     * Form fields and file parts for the postFile action, rebuilt on each call before being handed
     * to the upload thread.
     */
    private Map<String, String> params;
    private Map<String, File> files;
    /**
     * Assigned by initTask; the task only runs once execute() is called on it.
     */
    private AsyncTask asyncTask;
    private String image_address;

    /**
     * Bounds used by getZoomScale: the sample size keeps doubling until the decoded width is below
     * 540 and the height is below 960.
     */
    private final int IMAGE_MAX_WIDTH = 540;
    private final int IMAGE_MAX_HEIGHT = 960;

    private String url = null;

    private Platform platform_shortMessage;
    private Platform platform_sina;
    private Platform platform_qzone;
    private Platform platform_wxFriend;
    private Platform platform_circle;
    private Platform platform_qqFriend;

    /**
     * Deletes each path in the array independently; an exception on one entry is printed and the
     * loop moves on to the next path.
     */
    private void delfilemp3(JSONArray paths) {
        int count = paths.length();
        for (int i = 0; i < count; i++) {
            try {
                File file = new File(paths.optString(i));
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Case 0 launches the camera into a timestamped PNG under Xiong_PIC on external storage and
     * records that path in fileName. Case 1 opens the system content picker for any image type.
     * Both use REQUESTCODE_XIANGJI.
     */
    private Handler photoHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 拍摄
                    // hh in android.text.format.DateFormat is the 12-hour clock, so 01:05:09 and
                    // 13:05:09 on the same day give the same _010509 suffix and the same file
                    // name.
                    String time = DateFormat.format("yyyyMMdd_hhmmss",
                            Calendar.getInstance(Locale.CHINA)).toString();
                    fileName = Environment.getExternalStorageDirectory()
                            .toString() + "/Xiong_PIC/";

                    // The directory is created on first use; the camera app cannot write into a
                    // folder that does not exist.
                    File tmp = new File(fileName);
                    if (!tmp.exists()) {
                        tmp.mkdirs();
                    }
                    File photo = new File(fileName, time + ".png");
                    // fileName now holds the directory plus the file name, and onActivityResult
                    // decodes and rewrites exactly this path.
                    fileName += time + ".png";

                    Uri uri = Uri.fromFile(photo);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    cordova.startActivityForResult(CDVDeviceInfo.this, intent,
                            REQUESTCODE_XIANGJI);
                    break;
                case 1: // 本地选择
                    Intent loadimgTmpInt = new Intent();
                    loadimgTmpInt.setType(IMAGE_UNSPECIFIED);
                    loadimgTmpInt.setAction(Intent.ACTION_GET_CONTENT);
                    cordova.startActivityForResult(CDVDeviceInfo.this,
                            loadimgTmpInt, REQUESTCODE_XIANGJI);
                    break;
            }
        }

        ;
    };
    /**
     * Receives messages posted by setAlias on the thread this handler was created on; msg.obj
     * carries the alias string.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    break;

            }
        }
    };

    private void setAlias(String alias) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, which can be null or empty; getUUID checks with
     * TextUtils.isEmpty before echoing it.
     */
    private String getUuid() {
        return Settings.Secure.getString(cordova.getActivity()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Lists the entries of the asset directory assetsName and reports whether any equals the
     * trimmed fileName exactly (case-sensitive). An exception from list() is printed and leaves
     * the result false.
     */
    private boolean bAssetsFile(final String assetsName, final String fileName) {
        boolean blResult = false;
        AssetManager am = cordova.getActivity().getAssets();
        try {
            String[] names = am.list(assetsName);
            for (int i = 0; i < names.length; ++i) {
                if (names[i].equals(fileName.trim())) {
                    blResult = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blResult;
    }

    /**
     * Routes each action to its branch. Returning true only tells Cordova the action was
     * recognised; many branches answer later from another thread, and some send no result at all.
     * The callbackContext parameter shadows the field of the same name; only getPhoto and picker
     * copy it into the field. Unknown actions fall through to false.
     */
    @Override
    public boolean execute(String action, final JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            args.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears the stored "jpush_notification" value, so a later jpush_notification action reads
        // an empty string and gets an error callback.
        if (action.equals(ACTION_GET_JPUSH_NOTIFICATION_CLS)) {
            // 推送
            SharedPreferences sp = cordova.getActivity().getSharedPreferences(
                    "zhihuichengshi_huma", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("jpush_notification", "");
            // commit() writes synchronously, so the getString on the next line already sees the
            // cleared value.
            editor.commit();

            String jpush_notification = sp.getString("jpush_notification", "");
            return true;
        }

        else if (action.equals(ACTION_POSTFILE)) {
            // 图片上传

            params = new HashMap<String, String>();
            files = new HashMap<String, File>();

            try {
                image_address = args.getJSONObject(0).getString("data");
                url = args.getJSONObject(0).getString("url");
                imageFile = new File(image_address);
                params.put("eventId", args.getJSONObject(0).getString("eventId"));
                files.put("file", imageFile);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Copied into final locals because the Runnable runs later on its own thread, while
            // the fields can be reassigned by the next postFile call.
            final String postUrl = url;
            final Map<String, String> postParams = params;
            final Map<String, File> postFiles = files;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the worker thread. An "ok" reply posts what 4, any other reply
                        // posts 5, and an IOException posts 6. UIHandler turns these into "ok" or
                        // "faild" on its own thread, using the CallbackContext carried in msg.obj.
                        String stringPost = UploadImage.post(postUrl, postParams, postFiles);
                        if (stringPost.equals("ok")) {
                            UIHandler.obtainMessage(4, callbackContext).sendToTarget();
                        } else {
                            UIHandler.obtainMessage(5, callbackContext).sendToTarget();
                        }

                    } catch (IOException e) {
                        UIHandler.obtainMessage(6, callbackContext).sendToTarget();
                        e.printStackTrace();
                    }
                }
            }).start();

            return true;

        } else if (action.equals(ACTION_GET_JPUSH_NOTIFICATION)) {
            // 推送
            SharedPreferences sp = cordova.getActivity().getSharedPreferences(
                    "zhihuichengshi_huma", Context.MODE_PRIVATE);
            // An empty stored value makes echo report an error instead of success.
            String jpush_notification = sp.getString("jpush_notification", "");
            echo(jpush_notification, callbackContext);
            return true;
        }

        else if (action.equals(ACTION_VERSIONNAME)) {
            // 版本控制
            String realVersion = PackageInfoUtils
                    .getPackageVersionName(CDVDeviceInfo.this.cordova
                            .getActivity().getApplicationContext());

            echo(realVersion, callbackContext);
            return true;
        }

        else if (action.equals(ACTION_LOADPAGE)) {
            // args[0] is used directly as a preference key. A missing value and a stored "null" in
            // any letter case both end as echo(""), which is an error callback.
            SharedPreferences sp = cordova.getActivity().getSharedPreferences(
                    "zhihuichengshi_huma", Context.MODE_PRIVATE);
            String str_result = sp.getString((String) args.get(0), "");
            if (str_result.equals("") || str_result.equalsIgnoreCase("null")) {
                echo("", callbackContext);
            } else {
                echo(str_result, callbackContext);
            }
            return true;
        }

        else if (action.equals(ACTION_UUID)) {
            String uuid = getUuid();

            // Android ID can be absent on some devices or profiles; the empty case is turned into
            // an error callback here.
            if (TextUtils.isEmpty(uuid)) {
                echo("", callbackContext);
                return true;
            }

            echo(uuid, callbackContext);
            return true;
        }

        else if (action.equals(ACTION_JPUSH_ALIAS)) {
            // 设置极光推送别名
            String uuid = getUuid();
            setAlias(uuid);
            return true;
        }

        else if (action.equals(ACTION_JPUSHREGISTRATIONID_INFO)) {

            return true;
        }

        else if (action.equals(ACTION_POST)) {
            // 万能接口

            JSONObject jsb = (JSONObject) args.get(0);
            String query = "";
            if (TextUtils.equals(jsb.getString("data"), "null")
                    || TextUtils.isEmpty(jsb.getString("data"))) { // 没有参数
                myurl = "";
                myurl += jsb.getString("url");

                // A new OkHttpClient per call. enqueue() delivers onFailure/onResponse on an
                // OkHttp worker thread, and echo is called directly from there.
                OkHttpClient okHttpClient = new OkHttpClient();

                final Request request = new Request.Builder().url(myurl).build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        echo("", callbackContext);
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // Line breaks in the body are removed before echoing, e.g. "{\n\"a\":1\n}"
                        // becomes "{\"a\":1}". An empty body ends as an error callback through
                        // echo.
                        String responseText = parseResponseResult(response.body().string());
                        echo(responseText, callbackContext);
                    }
                });

            } else { // 有参数
                // The first key is appended and every later key is prepended with "&". For keys
                // iterated as a, b, c with values 1, 2, 3: "a=1", then "b=2&a=1", then
                // "c=3&b=2&a=1". HashMap order is unspecified, so parameter order can differ
                // between runs. Values pass through Uri.encode; keys are used as they are.
                int i = 0;
                // parserToMap re-parses the data string for the key set and again for each value
                // lookup; if data is not valid JSON it yields an empty map and the URL ends with a
                // bare "?".
                for (String key : parserToMap(jsb.getString("data")).keySet()) {
                    if (i == 0) {
                        query += key
                                + "="
                                + Uri.encode(parserToMap(jsb.getString("data")).get(key));
                    } else {
                        query = key + "="
                                + Uri.encode(parserToMap(jsb.getString("data")).get(key))
                                + "&" + query;
                    }
                    ++i;
                }
                myurl = jsb.getString("url") + "?" + query;
                if (myurl != null) {
                    final String postUrl = myurl;
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            String myurl = postUrl;

                            // Spaces and newlines left in the URL (from url itself or from
                            // unencoded keys) become %20, e.g. "a b" becomes "a%20b", so HttpPost
                            // can build a URI.
                            if (myurl.contains(" ")) {
                                myurl = myurl.replace(" ", "%20");
                            }
                            if (myurl.contains("\n")) {
                                myurl = myurl.replace("\n", "%20");
                            }
                            // Parameters travel only in the query string; the POST carries no
                            // entity, just the JSON content-type header.
                            HttpPost httpPost = new HttpPost(myurl);
                            httpPost.addHeader("Content-Type",
                                    "application/json;charset=UTF-8");
                            HttpClient client = new DefaultHttpClient();
                            HttpResponse response;
                            String result = null;
                            try {
                                response = client.execute(httpPost);
                                // Any status other than 200, or an IOException, leaves result
                                // null, which onPostExecute reports as an error.
                                if (response.getStatusLine().getStatusCode() == 200) {
                                    result = parseResponseResult(response);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            if (TextUtils.isEmpty(s)) {
                                echo("", callbackContext);
                                return;
                            }

                            echo(s, callbackContext);
                        }
                    }.execute();
                }
            }
            return true;
        }

        else if (TextUtils.equals(action, ACTION_TAKE_PHOTO)) {
            // 拍照
            this.callbackContext = callbackContext;
            popupWindow_Show(1, true);
            return true;
        }

        else if (TextUtils.equals(action, ACTION_VIDEO)) {

            return true;
        }

        else if (TextUtils.equals(action, ACTION_RECORD_START)) {
            // 录音
            if (mRecorder != null && mRecorder.isRecording()) {
                mRecorder.stop();
            }
            try {
                file_mp3 = new File(Environment.getExternalStorageDirectory(),
                        "test" + System.currentTimeMillis() + ".mp3");
                mRecorder = new MP3Recorder(file_mp3);
                mRecorder.start();
            } catch (Exception e) {
                mRecorder = null;
                e.printStackTrace();
            }

            return true;
        }

        else if (TextUtils.equals(action, ACTION_RECORD_STOP)) {

            // Answers with the file path only if a recording was active and produced a non-empty
            // file; stopping right after start, with 0 bytes written, gives an error callback.
            if (mRecorder != null && mRecorder.isRecording()) {
                mRecorder.stop();
                if (file_mp3 != null && file_mp3.exists()) {
                    if (file_mp3.length() > 0) {
                        echo(file_mp3.toString(), callbackContext);
                    } else {
                        echo("", callbackContext);
                    }
                } else {
                    echo("", callbackContext);
                }
            } else {
                echo("", callbackContext);
            }

            return true;
        }

        else if (TextUtils.equals(action, ACTION_RECORD_PLAY)) {
            // Stops the recorder first so the file is complete before it is played.
            if (mRecorder != null)
                mRecorder.stop();
            if (file_mp3 != null && file_mp3.exists()) {
                try {
                    // A new player is built on each call; prepare() is synchronous, so the file is
                    // fully prepared before start().
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(file_mp3.getAbsolutePath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();

                    // The listener only shows a toast when playback ends; no result reaches the
                    // JavaScript callback.
                    mediaPlayer
                            .setOnCompletionListener(new OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    Toast.makeText(CDVDeviceInfo.this.cordova
                                                    .getActivity().getApplicationContext(),
                                            "录音播放完毕", Toast.LENGTH_SHORT).show();
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return true;
        }

        else if (TextUtils.equals(action, ACTION_RECORD_PSTOP)) {
            // After stop() the player would need prepare() again, so a later rec_play builds a
            // fresh player instead of restarting this one.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }

            return true;
        }

        else if (TextUtils.equals(action, ACTION_RECORD_UPLOAD)) {
            // Uploads only when a recorded file exists; otherwise the action returns with no
            // callback result. The full args array goes to FileTransfer.
            if (file_mp3 != null && file_mp3.exists()) {
                mp3load(args, callbackContext);
            }

            return true;
        }

        else if (TextUtils.equals(action, ACTION_PIC_SELECT)) {
            // 照片选择
            this.callbackContext = callbackContext;
            popupWindow_Show(args.getInt(0), false);
            return true;
        }

        else if (TextUtils.equals(action, ACTION_UPLOAD)) {
            // 附件上传
            JSONArray jsonArray = (JSONArray) args.get(0);
            final JSONArray arrJSONAudioList = (JSONArray) jsonArray.get(0);
            final JSONArray arrJSONImagesList = (JSONArray) jsonArray.get(1);

            final JSONObject objReportInfo = (JSONObject) jsonArray.get(2);
            final String type = (String) args.get(1);

            final String urlStr = objReportInfo.optString("url");

            final Map<String, String> fileMap = new HashMap<String, String>();
            final Map<String, String> textMap = new HashMap<String, String>();

            // A missing url or the literal "null" answers with an error at once, before any upload
            // starts.
            if (TextUtils.equals(urlStr, "null") || TextUtils.isEmpty(urlStr)) {
                echo("", callbackContext);
                return true;
            }

            // 最多取前3个
            if (arrJSONAudioList.length() > 0) {
                int len = arrJSONAudioList.length();
                if (len > 3) {
                    len = 3;
                }
                for (int i = 0; i < len; i++) {
                    String key = "audio" + i;
                    fileMap.put(key, arrJSONAudioList.get(i).toString());
                }
            }

            if (arrJSONImagesList.length() > 0) {
                int len = arrJSONImagesList.length();
                if (len > 3) {
                    len = 3;
                }
                for (int i = 0; i < len; i++) {
                    String key = "upLoadImage" + i;
                    fileMap.put(key, arrJSONImagesList.get(i).toString());
                }
            }

            // Every report key except url (any letter case) becomes a text form field. Values
            // whose string form is "null", as optString gives for JSON null, are left out.
            if (objReportInfo.length() > 0) {
                Iterator<?> it = objReportInfo.keys();

                while (it.hasNext()) {// 遍历JSONObject
                    String key = it.next().toString();
                    String value = objReportInfo.optString(key);
                    if (TextUtils.equals(value, "null")) {
                        continue;
                    }
                    if (!key.equalsIgnoreCase("url")) {
                        textMap.put(key, value);
                    }
                }
            }

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Runs the multipart upload off the main thread; the last argument is passed
                    // as an empty string.
                    return HttpUploadFile.formUpload(urlStr, textMap,
                            fileMap, "");
                }

                @Override
                protected void onPostExecute(String s) {
                    try {
                        // The reply must be JSON with an integer code and a boolean success. Only
                        // code 200 with success true echoes the type string back; a non-JSON reply
                        // or missing keys lead to an error callback.
                        JSONObject objUppicReturn = new JSONObject(s);
                        int code = objUppicReturn.getInt("code");
                        boolean success = objUppicReturn.getBoolean("success");
                        if (code == 200 && success) {
                            echo(type, callbackContext);
                        } else {
                            echo("", callbackContext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        echo("", callbackContext);
                    }
                }
            }.execute();

            return true;
        }

        else if (TextUtils.equals(action, ACTION_ZJLOGIN)) {
            // Echoes the user name from the app's current user token; an empty name becomes an
            // error callback.
            String userId = UMAPApp.getIns().getUserToken()
                    .getUname();
            echo(userId, callbackContext);
            return true;
        }

        else if (TextUtils.equals(action, ACTION_SHARE)) {
            // args are [type code, link, title]. Codes 1, 24, 6, 22 and 23 select SinaWeibo, QQ,
            // QZone, Wechat and WechatMoments; any other code does nothing. No callback result is
            // sent, and outcomes appear only as toasts.
            String str_type = (String) args.get(0);
            String str_website = (String) args.get(1);
            String str_title = (String) args.get(2);
            if (str_type.equals("1")) { // 新浪
                share_SinaWeibo(str_title, str_website);
            } else if (str_type.equals("24")) {// qq
                share_QQFriend(str_title, str_website);
            } else if (str_type.equals("6")) {
                share_Qzone(str_title, str_website);
            } else if (str_type.equals("22")) {
                share_WxFriend(str_title, str_website);
            } else if (str_type.equals("23")) {
                share_CircleFriend(str_title, str_website);
            }

            return true;
        }

        else if (TextUtils.equals(action, ACTION_NONGYELOGIN)) {

            // Joins user name and token with a semicolon, e.g. name u1 and token t9 give "u1;t9".
            String userId = UMAPApp.getIns().getUserToken()
                    .getUname();
            String token = UMAPApp.getIns().getUserToken()
                    .getToken();

            echo(userId + ";" + token, callbackContext);
            return true;
        }

        else if (TextUtils.equals(action, ACTION_LVYOULOGIN)) {
            return true;

        }

        else if (TextUtils.equals(action, ACTION_URL5)) {

            // args are [page URL, title]. The Activity is started from Cordova's thread pool, and
            // WebActivity receives url, title and flag "5".
            final String pageUrl = (String) args.get(0);
            final String str_title = (String) args.get(1);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent i_Web = new Intent(CDVDeviceInfo.this.cordova
                            .getActivity(), WebActivity.class);
                    i_Web.putExtra("url", pageUrl);
                    i_Web.putExtra("flag", "5");
                    i_Web.putExtra("title", str_title);
                    CDVDeviceInfo.this.cordova.getActivity().startActivity(
                            i_Web);

                }
            });

            return true;
        }

        else if (TextUtils.equals(action, ACTION_URL6)) {

            // Same as url5 but with flag "6".
            final String pageUrl = (String) args.get(0);
            final String str_title = (String) args.get(1);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent i_Web = new Intent(CDVDeviceInfo.this.cordova
                            .getActivity(), WebActivity.class);
                    i_Web.putExtra("url", pageUrl);
                    i_Web.putExtra("flag", "6");
                    i_Web.putExtra("title", str_title);
                    CDVDeviceInfo.this.cordova.getActivity().startActivity(
                            i_Web);

                }
            });

            return true;
        }

        else if (TextUtils.equals(action, ACTION_URL2)) {
            // Same launch with flag "2".
            final String pageUrl = (String) args.get(0);
            final String str_title = (String) args.get(1);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent i_Web = new Intent(CDVDeviceInfo.this.cordova
                            .getActivity(), WebActivity.class);
                    i_Web.putExtra("url", pageUrl);
                    i_Web.putExtra("flag", "2");
                    i_Web.putExtra("title", str_title);
                    CDVDeviceInfo.this.cordova.getActivity().startActivity(
                            i_Web);

                }
            });

            return true;
        }

        else if (TextUtils.equals(action, ACTION_URL7)) {
            // Sends the same extras as url2, including flag "2".
            final String pageUrl = (String) args.get(0);
            final String str_title = (String) args.get(1);

            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent i_Web = new Intent(CDVDeviceInfo.this.cordova
                            .getActivity(), WebActivity.class);
                    i_Web.putExtra("url", pageUrl);
                    i_Web.putExtra("flag", "2");
                    i_Web.putExtra("title", str_title);
                    CDVDeviceInfo.this.cordova.getActivity().startActivity(
                            i_Web);
                }
            });
            return true;
        }

        else if (TextUtils.equals(action, ACTION_URL)) {
            // Same launch with flag "url".
            final String pageUrl = (String) args.get(0);
            final String str_title = (String) args.get(1);

            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Intent i_Web = new Intent(CDVDeviceInfo.this.cordova
                            .getActivity(), WebActivity.class);
                    i_Web.putExtra("url", pageUrl);
                    i_Web.putExtra("flag", "url");
                    i_Web.putExtra("title", str_title);
                    CDVDeviceInfo.this.cordova.getActivity().startActivity(
                            i_Web);

                }

            });

            return true;
        }
        // Lets Cordova report an invalid action to the caller.
        return false;
    }

    /**
     * Shows a bottom popup with cancel, album and camera buttons. Album starts ImgSelectActivity
     * with selnum; camera calls popupWindow_xiangji with selnum and op. Each button closes the
     * popup after acting, and the previous popup reference is replaced.
     */
    private void popupWindow_Show(final int selnum, final boolean op) {
        View view = LayoutInflater.from(cordova.getActivity())
                .inflate(R.layout.act_pump, null);
        final TextView btnCancel = (TextView) view
                .findViewById(R.id.tv_cancel);
        final TextView btnAlbum = (TextView) view
                .findViewById(R.id.tv_xiangce);
        final TextView btnCamera = (TextView) view
                .findViewById(R.id.tv_xiangji);

        btnCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupWindow_Dismiss();
            }
        });
        btnAlbum.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupWindow_xiangce(selnum);
                popupWindow_Dismiss();
            }
        });
        btnCamera.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupWindow_xiangji(selnum, op);
                popupWindow_Dismiss();
            }
        });

        popupWindow = null;
        popupWindow = new PopupWindow(view,
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A non-null background lets outside touches dismiss the popup on older platform versions,
        // together with setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation1);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Only assigns asyncTask; no upload runs until execute() is called on that task.
     */
    private void initTask() {
        asyncTask = new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return UploadImage.uploadFile(new File(
                        "/storage/emulated/0/GoStore/icon/2137923823.jpg"), "");
            }

            @Override
            protected void onPostExecute(Object object) {
                super.onPostExecute(object);
            }
        };
    }

    private void popupWindow_Dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The chosen images come back in the REQUESTCODE_XIANGCE branch of onActivityResult as a
     * serialized ImageModel list.
     */
    private void popupWindow_xiangce(int num) {
        Intent intent = new Intent();
        intent.setClass(cordova.getActivity(), ImgSelectActivity.class);
        intent.putExtra("selnum", num);
        this.cordova.startActivityForResult(CDVDeviceInfo.this, intent,
                REQUESTCODE_XIANGCE);
    }

    /**
     * With op=true the photo goes to a timestamped PNG in Xiong_PIC, fileName records it, and the
     * result is downscaled in place. With op=false it goes to temp<millis>.jpg in sImgPath, kept
     * in picture, and the PHOTOHRAPH result then opens the crop screen.
     */
    @SuppressLint("SimpleDateFormat")
    private void popupWindow_xiangji(int num, boolean op) {

        if (op) {// 汇报转入
            String time = DateFormat
                    .format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
            fileName = Environment.getExternalStorageDirectory().toString() + "/Xiong_PIC/";

            File tmp = new File(fileName);
            if (!tmp.exists()) {
                tmp.mkdirs();
            }
            File photo = new File(fileName, time + ".png");
            fileName += time + ".png";

            Uri uri = Uri.fromFile(photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            cordova.startActivityForResult(CDVDeviceInfo.this, intent,
                    REQUESTCODE_XIANGJI);

        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            picture = new File(CDVDeviceInfo.sImgPath, "temp"
                    + System.currentTimeMillis() + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
            cordova.startActivityForResult(CDVDeviceInfo.this, intent, PHOTOHRAPH);
        }

    }

    /**
     * Hands the current recording path and the action's args to FileTransfer.upload_mp3, which
     * answers through the given callback; exceptions are only printed.
     */
    private void mp3load(JSONArray jsonArray, CallbackContext callbackContext) {
        try {
            FileTransfer ft = new FileTransfer();
            ft.upload_mp3(file_mp3.toString(), "", jsonArray, callbackContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the file as a multipart "file" part with a "desc" text part on a new thread. A 200
     * response prints the entity length and body to stdout. The connection manager is shut down
     * after both success and failure because that call sits outside the try.
     */
    private void audioUpLoad(final File audioFile) {
        new Thread() {
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                String urlStr = "http://localhost:8080/action.jsp";
                HttpPost httpPost = new HttpPost(urlStr);
                FileBody fileBody = new FileBody(audioFile);
                try {
                    StringBody stringBody = new StringBody("文件的描述");
                    MultipartEntity multipartEntity = new MultipartEntity();
                    multipartEntity.addPart("file", fileBody);
                    multipartEntity.addPart("desc", stringBody);
                    httpPost.setEntity(multipartEntity);
                    // 执行post请求，获取响应实体
                    HttpResponse res = httpClient.execute(httpPost);
                    // 判断是否请求成功
                    if (HttpStatus.SC_OK == res.getStatusLine().getStatusCode()) {
                        HttpEntity httpEntity = res.getEntity();
                        System.out.println(multipartEntity.getContentLength());
                        System.out.println(EntityUtils.toString(httpEntity));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                httpClient.getConnectionManager().shutdown();
            }
        }.start();
    }

    /**
     * Releases native media resources and stops ShareSDK when the plugin is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        ShareSDK.stopSDK(getAppContext());
    }

    /**
     * Reads the response entity line by line and joins the lines with no separator, so line breaks
     * disappear. Decoding uses the platform default charset.
     */
    protected String parseResponseResult(HttpResponse response)
            throws IOException {
        InputStream inputStream = response.getEntity().getContent();
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        StringWriter stringWriter = new StringWriter();
        String line = bufferedReader.readLine();
        while (line != null) {
            stringWriter.write(line);
            line = bufferedReader.readLine();
        }
        return stringWriter.toString();
    }

    /**
     * Same line joining for a string already in memory, e.g. "a\r\nb" gives "ab"; getBytes and the
     * reader both use the default charset.
     */
    protected String parseResponseResult(String msg) throws IOException {
        InputStream inputStream = new ByteArrayInputStream(msg.getBytes());
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        StringWriter stringWriter = new StringWriter();
        String line = bufferedReader.readLine();
        while (line != null) {
            stringWriter.write(line);
            line = bufferedReader.readLine();
        }
        return stringWriter.toString();
    }

    /**
     * Copies the top-level keys of a JSON object into a map of strings. {"a":1,"b":{"c":2}} gives
     * a to "1" and b to "{\"c\":2}", and a JSON null becomes "null". Text that is not a JSON
     * object leaves the map empty.
     */
    public static HashMap<String, String> parserToMap(String str) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject obj = new JSONObject(str);
            Iterator<?> iterator = obj.keys();
            while (iterator.hasNext()) {
                String s = (String) iterator.next();
                map.put(s, obj.get(s).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Dispatches on request code. REQUESTCODE_XIANGJI and REQUESTCODE_XIANGCE are handled first
     * and return, a cancel of either camera path returns an empty error, and the remaining codes
     * drive the capture-crop chain.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bitmap scalePic = null;
        String state = Environment.getExternalStorageState();

        // A storage state other than mounted returns without answering the stored callback.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_XIANGJI) {
            // 判断sd卡是否存在
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            imageFile = new File(fileName);
            // Example: a 3000x4000 photo gets scale 8, so the decoder produces about 375x500
            // pixels before the file is rewritten.
            int scale = getZoomScale(imageFile);// 获取压缩图片比例值
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = scale;// 进行像素比例压缩
            scalePic = BitmapFactory.decodeFile(fileName, opts);

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(fileName);
                // Overwrites the original capture with the downsampled PNG at quality 100 and
                // answers with the same path.
                if (scalePic.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    echo(fileName, CDVDeviceInfo.this.callbackContext);
                } else {
                    echo("文件存储失败", CDVDeviceInfo.this.callbackContext);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUESTCODE_XIANGCE && resultCode == Activity.RESULT_OK) {
            if (data == null)
                return;
            // The picker returns a serializable list under "imgselect"; paths are joined with
            // commas and the trailing comma removed, e.g. "/a.jpg,/b.jpg". An empty list gives an
            // error callback.
            Bundle extras = data.getExtras();
            boolean op = extras.getBoolean("op", false);
            int imgnum = extras.getInt("imgnum", 0);
            List<ImageModel> list = new ArrayList<ImageModel>();
            list = (List<ImageModel>) extras.getSerializable("imgselect");
            String paths = "";
            for (ImageModel obj : list) {
                paths = paths + obj.getPath() + ",";
            }
            if (paths.equals("") || paths.length() <= 0) {
                echo("", CDVDeviceInfo.this.callbackContext);
            } else {
                echo(paths.substring(0, paths.length() - 1).toString(),
                        CDVDeviceInfo.this.callbackContext);
            }
            return;
        } else if (resultCode == Activity.RESULT_CANCELED
                && (requestCode == REQUESTCODE_XIANGJI || requestCode == PHOTOHRAPH)) {
            // Only camera cancels are reported; backing out of the album or the crop screen sends
            // no result here.
            echo("", CDVDeviceInfo.this.callbackContext);
            return;
        }

        if (requestCode == NONE)
            return;

        // Crops the photo just written to picture; the crop result returns with PHOTORESOULT.
        if (requestCode == PHOTOHRAPH && resultCode == Activity.RESULT_OK) {
            startPhotoZoom(Uri.fromFile(picture));
        }

        // Crops whatever content URI the returned intent carries.
        if (requestCode == PHOTOZOOM) {

            if (data == null)
                return;
            startPhotoZoom(data.getData());

        }

        // The cropper returns the bitmap itself in the "data" extra, since return-data is set. It
        // is saved as a JPEG at quality 75 to a new temp file and that path is echoed; a failed
        // write gives an error callback.
        if (requestCode == PHOTORESOULT) {
            if (data == null)
                return;
            // 处理结果
            Bundle extras = data.getExtras();
            if (extras != null) {
                // 取得压缩后的图片
                Bitmap bm = extras.getParcelable("data");
                File file = new File(CDVDeviceInfo.sImgPath, "temp"
                        + System.currentTimeMillis() + ".jpg");
                boolean saved = false;
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(file));
                    bm.compress(CompressFormat.JPEG, 75, bos);
                    bos.flush();
                    bos.close();
                    saved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    saved = false;
                }
                if (saved) {

                    echo(file.toString(), CDVDeviceInfo.this.callbackContext);
                } else {
                    echo("", CDVDeviceInfo.this.callbackContext);
                }
            }

        }
    }

    /**
     * Asks the system crop activity for a 1:1 region scaled to 300x300. return-data makes it put
     * the bitmap in the result intent instead of a file, which is why the PHOTORESOULT branch
     * reads the "data" extra.
     */
    public void startPhotoZoom(Uri uri) {
        // 调用系统的裁剪命令com.android.camera.action.CROP
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例,这里设置的是正方形(长宽比为1:1)
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        cordova.startActivityForResult(CDVDeviceInfo.this, intent, PHOTORESOULT);
    }

    /**
     * Switches on msg.what. Codes 1 to 3 show share toasts, and codes 4 to 6 answer the
     * CallbackContext in msg.obj with "ok" or "faild", so upload results reach JavaScript from
     * this handler's thread.
     */
    private Handler UIHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(CDVDeviceInfo.this.cordova.getActivity().getApplicationContext(),
                            "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(CDVDeviceInfo.this.cordova.getActivity().getApplicationContext(),
                            "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(CDVDeviceInfo.this.cordova.getActivity().getApplicationContext(),
                            "取消分享", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // 上传成功
                    echo("ok", (CallbackContext) msg.obj);
                    break;
                case 5:
                    // 上传失败
                    echo("faild", (CallbackContext) msg.obj);
                    break;
                case 6:
                    // 上传失败
                    echo("faild", (CallbackContext) msg.obj);
                    break;
            }
        }

        ;
    };

    /**
     * The single success/error rule for string results: a non-empty message goes to success, while
     * null or empty goes to error with a fixed text. That is why the branches above pass "" to
     * mean failure.
     */
    @SuppressWarnings("deprecation")
    private void echo(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * JSON variant of the same rule; only null becomes an error.
     */
    @SuppressWarnings("deprecation")
    private void echo(JSONObject json, CallbackContext callbackContext) {
        if (json != null) {
            callbackContext.success(json);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    // 获取图片压缩比例
    private int getZoomScale(File imageFile) {
        // Decodes only the bounds of the file at fileName, then doubles scale while width/scale >=
        // 540 or height/scale >= 960. For 1080x1920: scale 1 fails, scale 2 gives 540 which still
        // fails (>=), and scale 4 gives 270x480, so 4 is returned. If decoding fails, the
        // dimensions are -1 and 1 is returned.
        int scale = 1;
        // 1.获取图片文件大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        // 2.判断是否需要换算比例
        int picWidth = options.outWidth;
        int picHeight = options.outHeight;
        while (picWidth / scale >= IMAGE_MAX_WIDTH
                || picHeight / scale >= IMAGE_MAX_HEIGHT) {
            scale *= 2;
        }
        return scale;
    }

    /**
     * Runs login progress steps on the thread where it was created: 2 shows the progress dialog, 3
     * cancels it, 4 opens the resource list and 5 shows the failure toast.
     */
    private final class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: // start login
                    showLoginProgress();
                    break;
                case 3: // cancel login
                    cancelProgress();
                    break;
                case 4: // login success
                    onLoginSuccess();
                    break;
                case 5: // login failed
                    onLoginFailed();
                    break;
            }
        }
    }

    /**
     * Needs a non-empty Wi-Fi MAC address, otherwise a toast is shown and nothing starts. The
     * handler is built here, on the calling thread, before the worker runs the VMSNetSDK login.
     * Success stores loginData in TempData before posting 4, so ResourceListActivity finds it.
     */
    protected void login() {
        final Handler handler = new MsgHandler();
        final ServInfo loginData = new ServInfo();
        final String macAddress = getMacAddr();
        if (0 == macAddress.length()) {
            UIUtil.showToast(getAppContext(), "MacAddress is empty !");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
                if (VMSNetSDK.getInstance().login(Constants.ADDR, cordova.getActivity().getString(R.string.vms_login_user),
                        cordova.getActivity().getString(R.string.vms_login_password), macAddress, loginData)) {
                    TempData.getInstance().setLoginData(loginData);
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessage(5);
                }
            }
        }).start();
    }

    /**
     * Returns "" when the connection info has no MAC address, which makes login stop early.
     */
    protected String getMacAddr() {
        String result = "";
        WifiManager wifiManager = (WifiManager) cordova.getActivity()
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo.getMacAddress() != null) {
            result = wifiInfo.getMacAddress();
        }
        return result;
    }

    private void showLoginProgress() {
        UIUtil.showProgressDialog(cordova.getActivity(), R.string.login_process_tip);
    }

    private void cancelProgress() {
        UIUtil.cancelProgressDialog();
    }

    public void onLoginFailed() {
        UIUtil.cancelProgressDialog();
        // Formats the SDK error description from UIUtil.getErrorDesc into the login_failed string
        // resource.
        UIUtil.showToast(cordova.getActivity(), cordova.getActivity().getString(R.string.login_failed, UIUtil.getErrorDesc()));
    }

    // 登录成功
    public void onLoginSuccess() {
        // The progress dialog is closed before the resource list Activity starts.
        UIUtil.cancelProgressDialog();

        Intent intent = new Intent(cordova.getActivity(),
                ResourceListActivity.class);
        cordova.getActivity().startActivity(intent);
    }

    /**
     * Needs the com.tencent.mm package, otherwise a toast is shown and nothing is shared. The logo
     * is written to p4.jpg at the storage root, overwritten on every share, and attached only when
     * the write succeeded. The anonymous listener replaces any listener set earlier on the
     * platform.
     */
    private void share_CircleFriend(String str_title, String str_website) {
        // 判断是否安装微信
        if (!isWeixinAvilible(cordova.getActivity())) {
            Toast.makeText(
                    cordova.getActivity().getApplicationContext(),
                    "请先安装微信或在设置-应用和服务—应用管理-示例应用-权限管理中打开相关权限",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        platform_circle = ShareSDK.getPlatform(WechatMoments.NAME);
        WechatMoments.ShareParams sp_circle = new WechatMoments.ShareParams();

        sp_circle.setShareType(Platform.SHARE_WEBPAGE);
        sp_circle.setTitle(str_title);
        sp_circle.setText(str_title);

        // saveDrawableById returns "" on an IOException, so a failed save only drops the image and
        // the link is still shared.
        String imagePath = saveDrawableById(R.drawable.lo_go_gs, "p4.jpg",
                CompressFormat.JPEG);
        if (!imagePath.equals(""))
            sp_circle.setImagePath(imagePath);

        sp_circle.setUrl(str_website);

        platform_circle.setPlatformActionListener(new PlatformActionListener() {

            public void onError(Platform arg0, int arg1, Throwable arg2) {

                Toast.makeText(
                        CDVDeviceInfo.this.cordova.getActivity().getApplicationContext(),
                        "分享失败", Toast.LENGTH_SHORT).show();
            }

            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {

                Toast.makeText(
                        CDVDeviceInfo.this.cordova.getActivity().getApplicationContext(),
                        "分享成功", Toast.LENGTH_SHORT).show();
            }

            public void onCancel(Platform arg0, int arg1) {

                Toast.makeText(
                        CDVDeviceInfo.this.cordova.getActivity().getApplicationContext(),
                        "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        platform_circle.share(sp_circle);
    }

    /**
     * Same flow as the moments share, using generic Platform.ShareParams with the Wechat platform.
     */
    private void share_WxFriend(String str_title, String str_website) {
        // 判断是否安装微信
        if (!isWeixinAvilible(cordova.getActivity())) {
            Toast.makeText(
                    cordova.getActivity().getApplicationContext(),
                    "请先安装微信或在设置-应用和服务—应用管理-示例应用-权限管理中打开相关权限",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        platform_wxFriend = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp_wxFriend = new Platform.ShareParams();
        sp_wxFriend.setShareType(Platform.SHARE_WEBPAGE);
        sp_wxFriend.setTitle(str_title);
        sp_wxFriend.setText(str_title);
        sp_wxFriend.setUrl(str_website);

        String imagePath = saveDrawableById(R.drawable.lo_go_gs, "p4.jpg",
                CompressFormat.JPEG);
        if (!imagePath.equals(""))
            sp_wxFriend.setImagePath(imagePath);

        platform_wxFriend
                .setPlatformActionListener(new PlatformActionListener() {

                    public void onError(Platform arg0, int arg1, Throwable arg2) {

                        Toast.makeText(
                                CDVDeviceInfo.this.cordova.getActivity()
                                        .getApplicationContext(), "分享失败",
                                Toast.LENGTH_SHORT).show();
                    }

                    public void onComplete(Platform arg0, int arg1,
                                           HashMap<String, Object> arg2) {

                        Toast.makeText(
                                CDVDeviceInfo.this.cordova.getActivity()
                                        .getApplicationContext(), "分享成功",
                                Toast.LENGTH_SHORT).show();

                    }

                    public void onCancel(Platform arg0, int arg1) {

                        Toast.makeText(
                                CDVDeviceInfo.this.cordova.getActivity()
                                        .getApplicationContext(), "取消分享",
                                Toast.LENGTH_SHORT).show();
                    }
                });

        platform_wxFriend.share(sp_wxFriend);

    }

    /**
     * No installed-app check here. The link is used both as the title URL and the site URL, and
     * the site name is the app_name string.
     */
    private void share_Qzone(String str_title, String str_website) {

        platform_qzone = ShareSDK.getPlatform(QZone.NAME);
        QZone.ShareParams sp_qzone = new QZone.ShareParams();
        sp_qzone.setTitle(str_title);
        sp_qzone.setText(str_title);
        sp_qzone.setTitleUrl(str_website); // 网友点击链接后，可以看到分享的详情

        String imagePath = saveDrawableById(R.drawable.lo_go_gs, "p4.jpg",
                CompressFormat.JPEG);
        if (!imagePath.equals(""))
            sp_qzone.setImagePath(imagePath);

        sp_qzone.setSite(cordova.getActivity().getResources().getString(R.string.app_name));
        sp_qzone.setSiteUrl(str_website);

        platform_qzone.setPlatformActionListener(new PlatformActionListener() {

            public void onError(Platform arg0, int arg1, Throwable arg2) {

                Toast.makeText(
                        CDVDeviceInfo.this.cordova.getActivity().getApplicationContext(),
                        "分享失败", Toast.LENGTH_SHORT).show();
            }

            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {

                Toast.makeText(
                        CDVDeviceInfo.this.cordova.getActivity().getApplicationContext(),
                        "分享成功", Toast.LENGTH_SHORT).show();
            }

            public void onCancel(Platform arg0, int arg1) {

                Toast.makeText(
                        CDVDeviceInfo.this.cordova.getActivity().getApplicationContext(),
                        "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        platform_qzone.share(sp_qzone);
    }

    /**
     * Resolves the drawable, takes its bitmap and writes it under fileName at the external storage
     * root, returning the path or "".
     */
    public String saveDrawableById(int id, String fileName,
                                   Bitmap.CompressFormat format) {
        return saveBitmap(drawableToBitmap(idToDrawable(id)), fileName, format);
    }

    /**
     * Returns the R.drawable.lo_go_gs resource.
     */
    public Drawable idToDrawable(int id) {
        return cordova.getActivity().getResources().getDrawable(
                R.drawable.lo_go_gs);
    }

    /**
     * null stays null; any other drawable must be a BitmapDrawable, or the cast throws
     * ClassCastException.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null)
            return null;

        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Writes at quality 100, which means full-quality JPEG, and returns the absolute path. An
     * IOException from opening or closing the stream returns "".
     */
    public String saveBitmap(Bitmap bitmap, String fileName,
                             Bitmap.CompressFormat format) {
        FileOutputStream fileOutputStream = null;
        File file = new File(Environment.getExternalStorageDirectory(),fileName);
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(format, 100, fileOutputStream);
            fileOutputStream.close();
            return file.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Webpage share with the link as title URL. Unlike the Wechat paths, there is no installed-app
     * check before sharing.
     */
    private void share_QQFriend(String str_title, String str_website) {

        platform_qqFriend = ShareSDK.getPlatform(QQ.NAME);

        QQ.ShareParams sp_qqFriend = new QQ.ShareParams();
        sp_qqFriend.setShareType(Platform.SHARE_WEBPAGE);
        sp_qqFriend.setTitle(str_title);
        sp_qqFriend.setTitleUrl(str_website);
        sp_qqFriend.setText(str_title);

        String imagePath = saveDrawableById(R.drawable.lo_go_gs, "p4.jpg",
                CompressFormat.JPEG);
        if (!imagePath.equals(""))
            sp_qqFriend.setImagePath(imagePath);

        platform_qqFriend
                .setPlatformActionListener(new PlatformActionListener() {
                    public void onComplete(Platform arg0, int arg1,
                                           HashMap<String, Object> arg2) {

                        Toast.makeText(
                                CDVDeviceInfo.this.cordova.getActivity()
                                        .getApplicationContext(), "分享成功",
                                Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {

                        Toast.makeText(
                                CDVDeviceInfo.this.cordova.getActivity()
                                        .getApplicationContext(), "分享失败",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(Platform arg0, int arg1) {

                        Toast.makeText(
                                CDVDeviceInfo.this.cordova.getActivity()
                                        .getApplicationContext(), "取消分享",
                                Toast.LENGTH_SHORT).show();
                    }
                });
        platform_qqFriend.share(sp_qqFriend);

    }

    /**
     * Appends the link directly to the title in the text, so title T and link L give "TL" with no
     * separator. isValid() is printed only for logging.
     */
    private void share_SinaWeibo(String str_title, String str_website) {
        platform_sina = ShareSDK.getPlatform(SinaWeibo.NAME);

        System.out.println("platform_sina.isValid()----"
                + platform_sina.isValid());

        SinaWeibo.ShareParams sp_sina = new SinaWeibo.ShareParams();

        sp_sina.setShareType(Platform.SHARE_WEBPAGE);
        sp_sina.setTitle(str_title);
        sp_sina.setText(str_title + str_website);
        sp_sina.setUrl(str_website);

        String imagePath = saveDrawableById(R.drawable.lo_go_gs, "p4.jpg",
                CompressFormat.JPEG);
        if (!imagePath.equals(""))
            sp_sina.setImagePath(imagePath);

        platform_sina.setPlatformActionListener(new PlatformActionListener() {

            public void onError(Platform arg0, int arg1, Throwable arg2) {

                Toast.makeText(
                        CDVDeviceInfo.this.cordova.getActivity()
                                .getApplicationContext(), "分享失败",
                        Toast.LENGTH_SHORT).show();
            }

            public void onComplete(Platform arg0, int action,
                                   HashMap<String, Object> arg2) {

                Toast.makeText(
                        CDVDeviceInfo.this.cordova.getActivity()
                                .getApplicationContext(), "分享成功",
                        Toast.LENGTH_SHORT).show();

            }

            public void onCancel(Platform arg0, int arg1) {

                Toast.makeText(
                        CDVDeviceInfo.this.cordova.getActivity()
                                .getApplicationContext(), "取消分享",
                        Toast.LENGTH_SHORT).show();
            }
        });

        platform_sina.share(sp_sina);

    }

    /**
     * Sends a media scan broadcast for the path in fileName, then deletes that file.
     */
    private void deletePic() {
        if (!TextUtils.isEmpty(fileName)) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(fileName);
            Uri contentUri = Uri.fromFile(f);
            intent.setData(contentUri);
            cordova.getActivity().sendBroadcast(intent);

            f.delete();
        }
    }

    /**
     * Walks every installed package looking for com.tencent.mm; on newer Android versions, package
     * visibility rules decide which packages this list contains.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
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

    /**
     * Same scan as isWeixinAvilible, for com.tencent.mobileqq.
     */
    public static boolean isQQClientAvailable(Context context) {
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

    /**
     * getPackageInfo throws when the package is absent; the exception is printed and packageInfo
     * stays null, so the result is false.
     */
    private boolean isAppInstalled(String packageName, Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * For SinaWeibo while platform_sina is not valid, nothing is posted. Otherwise a Message goes
     * to UIHandler with arg1 1, arg2 the action and obj the platform.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        System.out.println("plat.getName()--->" + platform.getName() + "    :"
                + SinaWeibo.NAME);

        if (platform.getName().equals(SinaWeibo.NAME) && !platform_sina.isValid()) {

        } else {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = platform;
            UIHandler.sendMessage(msg);
        }
    }

    /**
     * Posts a Message to UIHandler with arg1 2, arg2 the action and obj the platform.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg);
    }

    /**
     * Posts a Message to UIHandler with arg1 3, arg2 the action and obj the platform.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg);
    }
}
