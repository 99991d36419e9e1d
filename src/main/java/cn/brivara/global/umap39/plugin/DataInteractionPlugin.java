/*
 * Answers Cordova calls from JavaScript that read and save login fields in SharedPreferences and
 * that launch another installed app, and returns image paths from camera, gallery selector and
 * crop screens. It also holds helpers for social sharing, file upload and a login to the VMS
 * network SDK. execute stores the current CallbackContext in a field, and onActivityResult later
 * answers that same field, so an activity result always goes to the most recent call. Camera flows
 * record their output path in fileName or picture before launching, and onActivityResult reads
 * that path back when the result arrives. Upload, share and login helpers hand their work to
 * threads or SDK callbacks and return to the UI through Handler messages.
 */
package cn.brivara.global.umap39.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivara.global.core.http.UploadImage;
import cn.brivara.global.umap39.R;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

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
 * Receives calls through execute and implements PlatformActionListener so ShareSDK platforms can
 * report completion, error or cancel to this object; those three callbacks forward to UIHandler as
 * messages.
 */
public class DataInteractionPlugin extends UMAPlugin implements PlatformActionListener {

    /**
     * Action names passed to execute; readUser, saveUser and readBRegionUser are matched there as
     * literal strings, so renaming one of these constants alone does not change the accepted
     * action.
     */
    private static final String ACTION_SAVEUSER = "saveUser";
    private static final String ACTION_READUSER = "readUser";
    private static final String ACTION_READBREGIONUSER = "readBRegionUser";
    private static final String ACTION_STARTAPP = "startAPP";
    /**
     * Keys read from the JSON object that startAPP receives as its first argument.
     */
    private static final String ANDROID_USER_NAME = "userName";
    private static final String ANDROID_PASSWORD = "password";
    private static final String ANDROID_PACK_NAME = "androidPackName";
    private static final String ANDROID_CLASS_NAME = "androidClassName";
    /**
     * Request codes for the full-size camera capture and the multi-image selector; their values
     * lie far above 0 to 3, so they never collide with NONE, PHOTOHRAPH, PHOTOZOOM or
     * PHOTORESOULT, which onActivityResult checks later.
     */
    private static final int REQUESTCODE_XIANGJI = 0x6001;
    private static final int REQUESTCODE_XIANGCE = 0x6002;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request codes of the take, crop and save chain; a result with code NONE makes
     * onActivityResult return early.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    /**
     * Root of external storage, fixed once when the class loads; temporary captures and crops are
     * written directly into it.
     */
    public static final File sImgPath = Environment.getExternalStorageDirectory();
    public static final String sImgSeparator = "/";
    private AsyncTask asyncTask;
    /**
     * Replaced on every execute call and read by onActivityResult and UIHandler, so a newer call
     * takes over any activity result that is still pending.
     */
    private CallbackContext callbackContext;
    private  File file_mp3 = null;
    private MP3Recorder mRecorder = null;
    private MediaPlayer mediaPlayer = null;
    private PopupWindow popupWindow = null;
    public String sImgname = "";
    /**
     * Output file of the take-then-crop camera flow, set just before the camera starts and read
     * when the PHOTOHRAPH result returns.
     */
    private File picture = null;
    private File imageFile = null;
    /**
     * Bounds used by getZoomScale: the sample size doubles until the width is below 540 and the
     * height is below 960.
     */
    private final int IMAGE_MAX_WIDTH = 540;      // 图片的最大宽度
    private final int IMAGE_MAX_HEIGHT = 960;     // 图片的最大高度
    /**
     * Full path of the pending camera PNG; it briefly holds only the directory, then the directory
     * plus the name, and the camera result branch, getZoomScale and deletePic read it.
     */
    private String fileName;

    /**
     * Launches image capture on the thread that owns this Handler: what 0 starts the camera
     * writing a timestamped PNG, what 1 opens a generic image picker, and any other value is
     * ignored.
     */
    private Handler photoHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                default:
                    return;
                case 0:
                {
                    String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".png";
                    fileName = Environment.getExternalStorageDirectory()
                            .toString() + "/Xiong_PIC/";
                    File file = new File(fileName);
                    if (!file.exists()){
                    // mkdirs creates the whole Xiong_PIC chain when it is missing, so the camera
                    // has a directory to write into.
                    file.mkdirs();
                    }
                    File mFile = new File(fileName, name);
                    // fileName must hold the complete file path before the camera starts, because
                    // the result Intent is not used to find the image.
                    fileName = fileName + name;
                    Uri imageUri = Uri.fromFile(mFile);
                    // 启动相机，并指定生成的图像存放的位置
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With EXTRA_OUTPUT the camera writes the full image to that Uri instead of
                    // returning a thumbnail, which is why the path is kept in fileName.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    cordova.startActivityForResult(DataInteractionPlugin.this, intent, REQUESTCODE_XIANGJI);
                }
                break;

                case 1:
                {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    cordova.startActivityForResult(DataInteractionPlugin.this, intent, REQUESTCODE_XIANGJI);
                }
                break;
            }
        }
    };

    /**
     * Dispatches on the action name and answers every handled action through echo; returning false
     * for an unknown action tells Cordova it is not handled here.
     */
    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        // Stored before dispatch so that later activity results and UIHandler replies answer this
        // call.
        this.callbackContext = callbackContext;

        Log.e("DataInteractionPlugin", "action==>" + action);
        try {
            args.toString();
            Log.e("DataInteractionPlugin", "args.length()==>" + args.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the four saved login fields from the daosanjiao preferences; with nothing saved,
        // userName and password are empty and remeberInfo and loginType default to "1".
        if (action.equals("readUser")) {
            JSONObject json = new JSONObject();
            // 读取保存在 SharedPreferences 中的用户名和密码
            String userName = cordova
                    .getActivity()
                    .getSharedPreferences("daosanjiao",
                            cordova.getActivity().MODE_PRIVATE)
                    .getString("userName", "");
            String password = cordova
                    .getActivity()
                    .getSharedPreferences("daosanjiao",
                            cordova.getActivity().MODE_PRIVATE)
                    .getString("password", "");
            String remeberInfo = cordova
                    .getActivity()
                    .getSharedPreferences("daosanjiao",
                            cordova.getActivity().MODE_PRIVATE)
                    .getString("remeberInfo", "1");
            String loginType = cordova
                    .getActivity()
                    .getSharedPreferences("daosanjiao",
                            cordova.getActivity().MODE_PRIVATE)
                    .getString("loginType", "1");
            json.put("userName", userName);
            json.put("password", password);
            json.put("remeberInfo", remeberInfo);
            json.put("loginType", loginType);
            echo(json, callbackContext);
        } else if (action.equals("saveUser")) {
            JSONObject json = new JSONObject();
            // args needs at least four elements, otherwise get throws a JSONException out of
            // execute; values are stored in string form, so a numeric loginType 2 becomes "2".
            String userName = args.get(0).toString();
            String password = args.get(1).toString();
            String remeberInfo = args.get(2).toString();
            String loginType = String.valueOf(args.get(3));
            SharedPreferences.Editor editor = cordova
                    .getActivity()
                    .getSharedPreferences("daosanjiao",
                            cordova.getActivity().MODE_PRIVATE).edit();
            editor.putString("userName", userName);
            editor.putString("password", password);
            editor.putString("remeberInfo", remeberInfo);
            editor.putString("loginType", loginType);
            // commit writes synchronously, so a readUser call made right after this sees the new
            // values.
            editor.commit();
            json.put("status", "success");
            echo(json, callbackContext);
        } else if (action.equals("readBRegionUser")) {
            // Hands out userBRegionName only once: it is cleared after reading, so a second call
            // returns an empty userName, and the other three fields are always empty strings.
            JSONObject json = new JSONObject();
            // 读取B区登录用户名，读取后清空
            SharedPreferences sp = cordova.getActivity().getSharedPreferences(
                    "daosanjiao", cordova.getActivity().MODE_PRIVATE);
            String userBRegionName = sp.getString("userBRegionName", "");
            json.put("userName", userBRegionName);
            json.put("password", "");
            json.put("remeberInfo", "");
            json.put("loginType", "");
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("userBRegionName", "");
            editor.commit();
            echo(json, callbackContext);
        } else if (action.equalsIgnoreCase(ACTION_STARTAPP)) {
            JSONObject json = new JSONObject();
            try {
                // Expects args[0] to be an object; a missing or empty androidPackName answers with
                // a parameter error message instead of launching anything.
                JSONObject jsonObject = args.getJSONObject(0);
                if (jsonObject.has(ANDROID_PACK_NAME)) {
                    String androidPackName = jsonObject.getString(ANDROID_PACK_NAME);
                    if (TextUtils.isEmpty(androidPackName)) {
                        json.put("msg", "参数不能为空");
                        echo(json, callbackContext);
                        return true;
                    }
                    if (jsonObject.has(ANDROID_CLASS_NAME)) {
                        jsonObject.getString(ANDROID_CLASS_NAME);
                    }
                    // Missing credentials stay null and concatenate as the text null; for example,
                    // only userName u produces the data extra userName=u&password=null.
                    String userName = null;
                    if (jsonObject.has(ANDROID_USER_NAME)) {
                        userName = jsonObject.getString(ANDROID_USER_NAME);
                    }
                    String password = null;
                    if (jsonObject.has(ANDROID_PASSWORD)) {
                        password = jsonObject.getString(ANDROID_PASSWORD);
                    }
                    try {
                        // getLaunchIntentForPackage returns null when the package is not installed
                        // or has no launcher activity, which leads to the not-installed message.
                        Intent intent = getApplication().getPackageManager()
                                .getLaunchIntentForPackage(androidPackName);
                        if (intent != null) {
                            intent.setFlags(101);
                            intent.putExtra("data", "userName=" + userName
                                    + "&password=" + password);
                            getMainActivity().startActivity(intent);

                        } else {
                            // 系统未安装应用程序
                            json.put("msg", "系统尚未安装该应用程序，请安装后再试");
                            echo(json, callbackContext);
                            return true;
                        }
                    } catch (ActivityNotFoundException e) {
                        // 系统未安装应用程序
                        json.put("msg", "系统尚未安装该应用程序，请安装后再试");
                        echo(json, callbackContext);
                        return true;
                    }
                } else {
                    json.put("msg", "参数不能为空");
                    echo(json, callbackContext);
                    return true;
                }

                // Reached only after startActivity returned; every outcome here, errors included,
                // is reported through success with a msg field, because echo never rejects a
                // non-null JSONObject.
                json.put("msg", "SUCCESS");
                echo(json, callbackContext);
            } catch (JSONException e) {
                json.put("msg", e.getMessage());
                echo(json, callbackContext);
            } catch (Exception e) {
                json.put("msg", e.getMessage());
                echo(json, callbackContext);
            }
            return true;
        } else {
            return false;
        }
        // readUser, saveUser and readBRegionUser all fall through to this return after answering.
        return true;
    }

    @Override
    public void onDestroy() {
        // When the host is destroyed, stops the recorder and the player if either exists, then
        // stops ShareSDK.
        super.onDestroy();
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
        if(mediaPlayer!=null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        ShareSDK.stopSDK(getAppContext());
    }

    protected String parseResponseResult(HttpResponse response)
            throws IOException {
        // Reads the body line by line and joins the lines without separators, so a body a\nb
        // yields ab; the reader decodes with the platform default charset.
        InputStream in = response.getEntity().getContent();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringWriter writer = new StringWriter();
        String line = null;
        for (line = reader.readLine(); line != null; line = reader.readLine())
            writer.write(line);

        Log.e("BaseService", writer.toString());
        return writer.toString();
    }

    protected String parseResponseResult(String mValue) throws IOException {
        // Applies the same line joining to an in-memory string, which strips its line breaks; for
        // example, x\r\ny becomes xy.
        ByteArrayInputStream in = new ByteArrayInputStream(mValue.getBytes());
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringWriter writer = new StringWriter();
        String line = null;
        for (line = reader.readLine(); line != null; line = reader.readLine())
            writer.write(line);

        Log.e("BaseService", writer.toString());
        return writer.toString();
    }

    public static HashMap<String, String> parserToMap(String mJSONString) {
        // Flattens the top level of a JSON object into string values, so nested objects and arrays
        // become their JSON text: {"a":1,"b":{"c":2}} gives a=1 and b={"c":2}. Malformed input is
        // logged and returns an empty map.
        HashMap<String, String> orignMap = new HashMap<String, String>();
        try {
            JSONObject mJSONObject = new JSONObject(mJSONString);
            Log.e("parsertomap", mJSONObject.toString());
            Iterator<String> mKeys = mJSONObject.keys();
            while (mKeys.hasNext()) {
                String mKey = mKeys.next();
                orignMap.put(mKey, mJSONObject.get(mKey).toString());
                Log.e("mytry", new JSONObject(orignMap).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orignMap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three result families: the full-size camera PNG, the multi-image selector, and
        // the take, crop and save chain; each one answers the stored callbackContext.
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("onactivityresult", "onactivityresult");
        if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUESTCODE_XIANGJI))
        {
            // Without mounted external storage the capture cannot be read back, so no answer is
            // sent.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.e("sd卡不可用", "sd卡不可用");
                return;
            }
            imageFile = new File(fileName);
            // Decodes with a power-of-two sample size from getZoomScale so a large camera image is
            // not loaded at full resolution.
            int scale = getZoomScale(imageFile);
            Log.i("缩放倍数", "scale = " + scale);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
            FileOutputStream out = null;
            try {
                Log.e("fileName","fileName"+fileName);
                // Overwrites the capture with the downscaled PNG, so the path returned is the same
                // fileName with smaller content; a FileNotFoundException is logged and sends no
                // answer.
                out = new FileOutputStream(fileName);
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                {
                    echo(fileName, callbackContext);
                } else {
                    // A failed compress still answers through success, because echo only sends an
                    // error for empty text.
                    echo("文件存储失败", callbackContext);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        else if ((requestCode == REQUESTCODE_XIANGCE) && (resultCode == Activity.RESULT_OK)) {
            // A selector result with no data gets no answer.
            if (data == null)
                return;
            Bundle extras = data.getExtras();
            String paths = "";
            boolean bChecked = extras.getBoolean("op", false);
            int imgNum = extras.getInt("imgnum", 0);
            // The selector returns its picks as a serializable ImageModel list under the imgselect
            // key.
            List<ImageModel> selectedImages = (List<ImageModel>) extras
                    .getSerializable("imgselect");

            // Builds a comma list and drops the trailing comma: paths a.jpg and b.jpg give
            // a.jpg,b.jpg, while no picks gives the empty string, which echo turns into an error.
            for (ImageModel m : selectedImages) {
                paths += m.getPath() + ",";
            }
            if (!(paths.equals("")) && (paths.length() > 0)) {
                Log.i("zqy", "imgpath==" + paths);
                echo(paths.substring(0, paths.length() - 1).toString(),
                        callbackContext);
            } else {
                echo("", callbackContext);
            }
        }

        // The codes checked below are small integers, so results with either large request code
        // pass through these checks without matching any of them.
        if (requestCode == NONE)
            return;

        // 拍照
        if (requestCode == PHOTOHRAPH) {
            Log.i("zqy", "picture==>" + picture.toString());
            // Sends the captured temp file to the crop screen, whose result comes back under
            // PHOTORESOULT.
            startPhotoZoom(Uri.fromFile(picture));
        }

        if (requestCode == PHOTOZOOM) {

            if (data == null)
                return;

            // The Uri of the picked image goes through the same crop step.
            startPhotoZoom(data.getData());
        }

        if (requestCode == PHOTORESOULT) {

            if (data == null)
                return;

            Bundle extras = data.getExtras();
            if (extras != null) {
                // Because startPhotoZoom sets return-data, the cropped bitmap arrives in the data
                // extra rather than as a file.
                Bitmap photo = extras.getParcelable("data");

                File file = new File(sImgPath,
                        "temp" + System.currentTimeMillis() + ".jpg");
                boolean saved = true;

                // 输出文件
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(file));
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any write error makes the answer an empty string, which echo reports as an
                    // error.
                    saved = false;
                }

                if (saved) {
                    echo(file.toString(), callbackContext);
                } else {
                    echo("", callbackContext);
                }
            }
        }

    }

    /**
     * 裁剪图片
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the crop activity for a square 1:1 crop scaled to 300 pixels on each side and
        // returned inline; the result arrives in onActivityResult under PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        cordova.startActivityForResult(this, intent, PHOTORESOULT);
    }

    /**
     * Sends null or empty text as an error and anything else as success; callers rely on this to
     * turn an empty result into a failure.
     */
    private void echo(String msg, CallbackContext callbackContext) {
        if (msg != null && msg.length() > 0) {
            callbackContext.success(msg);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * A JSON result always succeeds unless the object itself is null.
     */
    private void echo(JSONObject msg, CallbackContext callbackContext) {
        if (msg != null) {
            callbackContext.success(msg);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    private int getZoomScale(File file) {
        // inJustDecodeBounds reads only the width and height of the image at fileName without
        // allocating its pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        int widthScale = 1;
        int heightScale = 1;
        int scale = 1;

        // Doubles scale until both sides fit: for a 3000 by 4000 image the width goes 3000, 1500,
        // 750, then 375 with height 500, so the loop stops and returns 8.
        while ((options.outWidth / widthScale >= IMAGE_MAX_WIDTH || options.outHeight / heightScale >= IMAGE_MAX_HEIGHT)) {
            scale *= 2;
            widthScale = scale;
            heightScale = scale;
        }

        return scale;
    }

    ////////////////////////////////////// 分享SDK部分///////////////////////////////////////////
    private Platform platform_circle = null;
    /**
     * Each share method stores here the last Platform handle it fetched; onComplete also reads
     * platform_sina for its validity check.
     */
    private Platform platform_wxFriend = null;
    private Platform platform_qqFriend = null;
    private Platform platform_qzone = null;
    private Platform platform_sina = null;

    private void delfilemp3( JSONArray args)
    {
        // Deletes every path in args that exists; a missing entry becomes an empty path, which
        // does not exist, and a failure on one entry is logged before the loop moves on.
        int length=args.length();
        for(int i=0;i<length;i++)
        {
            try
            {
                File file = new File(args.optString(i));
                if(file.exists()) {
                   file.delete();
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Receives MSG_SET_ALIAS from setAlias on the looper of the creating thread and only logs it;
     * any other what value is logged as unhandled.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_SET_ALIAS:
                    Log.d("zhy", "Set alias in handler.");
                    break;

                default:
                    Log.i("zhy", "Unhandled msg - " + msg.what);
            }
        }

    };

    private void setAlias(String alias) {
        // 调用 Handler 来异步设置别名
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    private String getUuid() {
        // Reads the ANDROID_ID secure setting through the activity's ContentResolver and returns
        // it as is.
        String android_id = Settings.Secure.getString(cordova.getActivity()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i("zhy", "[uuid]==" + android_id);
        return android_id;
    }

    private boolean bAssetsFile(String path, String filename) {
        String assets[];
        AssetManager assetManager = cordova.getActivity().getAssets();
        try {
            // Lists the asset folder and compares each entry exactly with the trimmed filename; a
            // listing failure is logged and reported as not found.
            assets = assetManager.list(path);
            for (int i = 0; i < assets.length; i++) {
                Log.d("FILES", assets[i]);
                if (assets[i].equals(filename.trim())) {
                    Log.i("zhy", filename + "文件存在！！！！");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("zhy", filename + "不存在啦！！！！");
        return false;
    }

    // 底部弹出的相册/相机选择框
    private void popupWindow_Show(int nSelNum, boolean bMake) {
        // 导入布局
        View pop_dialog_layout = LayoutInflater.from(cordova.getActivity()).inflate(R.layout.act_pump, null);
        // 初始化布局
        TextView tvPopCancel = (TextView) pop_dialog_layout
                .findViewById(R.id.tv_cancel);
        // The act_pump layout must contain tv_cancel, tv_xiangji and tv_xiangce; each choice
        // launches its flow first and then dismisses the sheet.
        TextView tvPopXiangji = (TextView) pop_dialog_layout
                .findViewById(R.id.tv_xiangji);
        TextView tvPopXiangce = (TextView) pop_dialog_layout
                .findViewById(R.id.tv_xiangce);
        // 响应事件
        tvPopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("zqy", "[Click]popupWindow_Dismiss");
                popupWindow_Dismiss();
            }
        });
        // Passes nSelNum to the image selector as its selnum extra.
        tvPopXiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("zqy", "[Click]xiangce");
                popupWindow_xiangce(nSelNum);
                popupWindow_Dismiss();
            }
        });
        // bMake chooses the camera flow: true keeps the full PNG for the full-size branch, and
        // false goes through crop.
        tvPopXiangji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("zqy", "[Click]xiangji");
                popupWindow_xiangji(nSelNum, bMake);
                popupWindow_Dismiss();
            }
        });

        // 初始化popupWindow
        popupWindow = null;
        // A new window is built on every show and replaces the field, so popupWindow_Dismiss
        // closes the latest one; setting a background drawable lets the outside-touch setting
        // dismiss it.
        popupWindow = new PopupWindow(pop_dialog_layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可获取焦点
        popupWindow.setFocusable(true);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击外部可消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        // 设置弹出动画效果
        popupWindow.setAnimationStyle(R.style.PopupAnimation1);
        // 设置窗体在底部显示
        popupWindow.showAtLocation(pop_dialog_layout, Gravity.BOTTOM, 0, 0);
    }

    private void initTask() {
        // Only builds the task; the upload runs on a background thread once execute is called on
        // asyncTask.
        asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return UploadImage.uploadFile(
                        new File("/storage/emulated/0/GoStore/icon/2137923823.jpg"),
                        "");
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
            }

        };
    }

    private void popupWindow_Dismiss() {
        // Does nothing when no window was created or it is already closed.
        if (!(popupWindow == null) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void popupWindow_xiangce(int nSelNum) {
        Log.i("zqy", "popupWindow_xiangce");
        // Opens ImgSelectActivity; its picks come back under REQUESTCODE_XIANGCE and are answered
        // as a comma-joined path list.
        Intent in = new Intent();
        in.setClass(cordova.getActivity(), ImgSelectActivity.class);
        in.putExtra("selnum", nSelNum);
        cordova.startActivityForResult(DataInteractionPlugin.this, in,
                REQUESTCODE_XIANGCE);
    }

    private void popupWindow_xiangji(int nSelNum, boolean bMake) {
        Log.i("zqy", "popupWindow_xiangji");
        // true stores a timestamped PNG path in fileName and later returns it downscaled; false
        // writes to a temp JPEG in picture, which the PHOTOHRAPH result then sends to crop.
        if (bMake) {
            String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".png";
            fileName = Environment.getExternalStorageDirectory()
                    .toString() + "/Xiong_PIC/";
            File file = new File(fileName);
            if (!file.exists()){
                file.mkdirs();
            }
            File mFile = new File(fileName, name);
            fileName = fileName + name;
            Uri imageUri = Uri.fromFile(mFile);
            // 启动相机，并指定生成的图像存放的位置
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            cordova.startActivityForResult(DataInteractionPlugin.this, intent, REQUESTCODE_XIANGJI);

        } else {
            // 拍照后交给裁剪处理
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // picture must be set before the camera starts, since onActivityResult reads it to
            // find the capture.
            picture = new File(sImgPath, "temp" + System.currentTimeMillis() + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));

            cordova.startActivityForResult(DataInteractionPlugin.this, intent, PHOTOHRAPH);

        }
    }

    private void mp3load(JSONArray args, CallbackContext callbackContext)
    {
        // Hands the path of file_mp3 and the JavaScript args to FileTransfer.upload_mp3, which
        // answers callbackContext; if file_mp3 is null or the call throws, the error is only
        // logged and the callback gets no reply.
        try {
            FileTransfer filetransfer = new FileTransfer();
            filetransfer.upload_mp3(file_mp3.toString(), "", args, callbackContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void audioUpLoad(final File mp3File){

        // Sends the file as a multipart form with the parts file and desc on a new thread, so the
        // blocking network call does not run on the caller's thread.
        new Thread(){
            @Override
            public void run() {
                //第一步：建立HttpClient对象
                HttpClient httpClient = new DefaultHttpClient();

                //第二步：创建代表请求的对象,参数是访问的服务器地址
                HttpPost httpPost = new HttpPost("http://localhost:8080/action.jsp");

                FileBody file = new FileBody(mp3File);

                try {
                    StringBody desc = new StringBody("文件的描述");

                    MultipartEntity mutilpartEntity= new MultipartEntity();
                    mutilpartEntity.addPart("file", file);// <input type="file" name="file" />
                    mutilpartEntity.addPart("desc", desc);// <input type="text" name="desc"/>

                    httpPost.setEntity(mutilpartEntity);

                    //第三步：执行请求，获取服务器发还的相应对象
                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    //第四步：检查相应的状态是否正常：检查状态码的值是200表示正常
                    int statusCode=httpResponse.getStatusLine().getStatusCode();
                    // Only status 200 counts: the body is read with EntityUtils and printed, and
                    // the connection manager is shut down after the try whatever the outcome.
                    if(HttpStatus.SC_OK==statusCode){
                        //第五步：从相应对象当中取出数据，放到entity当中
                        HttpEntity entity = httpResponse.getEntity();

                        System.out.println(mutilpartEntity.getContentLength());
                        String response = EntityUtils.toString(entity);
                        System.out.println(response);//将服务器返回的数据打印到控制台

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                //关闭连接，释放资源
                httpClient.getConnectionManager().shutdown();

            }
        }.start();
    }

    /**
     * 分享到微信朋友圈
     *
     * @param title the title of the shared content
     * @param url   the url of the shared content
     */
    private void share_CircleFriend(String title, String url) {

        // Stops with a toast when the installed-package scan finds no match; otherwise shares a
        // webpage card with the title as both title and text, the url, and the logo saved as
        // p4.jpg.
        if (!isWeixinAvilible(cordova.getActivity())) {
            Toast.makeText(
                    cordova.getActivity().getApplicationContext(),
                    "请先安装微信或在设置-应用和服务—应用管理-甘肃党建-权限管理中打开相关权限", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        platform_circle = ShareSDK.getPlatform(WechatMoments.NAME);
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(title);
        String imageUrl = saveDrawableById(R.drawable.lo_go_gs, "p4.jpg", Bitmap.CompressFormat.JPEG);
        // saveDrawableById returns an empty string when writing fails, and the share then goes out
        // without an image.
        if (!imageUrl.equals("")) {
            sp.setImagePath(imageUrl);
        }
        sp.setUrl(url);

        // This listener is attached to the platform for this share and shows a toast for each
        // outcome.
        platform_circle.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int i, Throwable arg2) {
                Toast.makeText(
                        cordova.getActivity().getApplicationContext(),
                        "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> arg2) {
                Toast.makeText(
                        cordova.getActivity().getApplicationContext(),
                        "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(
                        cordova.getActivity().getApplicationContext(),
                        "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        platform_circle.share(sp);// 执行图文分享
    }

    /**
     * 分享给微信好友
     *
     * @param title the title of the shared content
     * @param url   the url of the shared content
     */
    private void share_WxFriend(String title, String url) {

        // Same checks and card as share_CircleFriend, but sent to a single chat through
        // Wechat.NAME with Platform.ShareParams.
        if (!isWeixinAvilible(cordova.getActivity())) {
            Toast.makeText(
                    cordova.getActivity().getApplicationContext(),
                    "请先安装微信或在设置-应用和服务—应用管理-甘肃党建-权限管理中打开相关权限", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        platform_wxFriend = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(title);
        sp.setUrl(url);
        String imageUrl = saveDrawableById(R.drawable.lo_go_gs, "p4.jpg", Bitmap.CompressFormat.JPEG);
        if (!imageUrl.equals("")) {
            sp.setImagePath(imageUrl);
        }
        platform_wxFriend.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int i, Throwable arg2) {
                Toast.makeText(
                        cordova.getActivity().getApplicationContext(),
                        "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> arg2) {
                Toast.makeText(
                        cordova.getActivity().getApplicationContext(),
                        "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(
                        cordova.getActivity().getApplicationContext(),
                        "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        platform_wxFriend.share(sp);// 执行图文分享
    }

    /**
     * 分享到QQ空间
     *
     * @param title the title of the shared content
     * @param url   the url of the shared content
     */
    private void share_Qzone(String title, String url) {

        // Sets no share type; the link goes in titleUrl and siteUrl, and site takes the app_name
        // string resource.
        platform_qzone = ShareSDK.getPlatform(QZone.NAME);
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(title);
        sp.setText(title);
        sp.setTitleUrl(url);
        String imageUrl = saveDrawableById(R.drawable.lo_go_gs, "p4.jpg", Bitmap.CompressFormat.JPEG);
        if (!imageUrl.equals("")) {
            sp.setImagePath(imageUrl);
        }
        sp.setSite(cordova.getActivity().getResources().getString(R.string.app_name));
        sp.setSiteUrl(url);

        platform_qzone.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int i, Throwable arg2) {
                Toast.makeText(
                        cordova.getActivity().getApplicationContext(),
                        "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> arg2) {
                Toast.makeText(
                        cordova.getActivity().getApplicationContext(),
                        "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {

                Toast.makeText(
                        cordova.getActivity().getApplicationContext(),
                        "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        platform_qzone.share(sp);// 执行图文分享
    }

    public String saveDrawableById(int id, String name, Bitmap.CompressFormat format) {
        // (1) ID转换成Drawable资源
        Drawable dr = idToDrawable(id);
        // (2) Drawable资源转换成Bitmap资源
        Bitmap bt = drawableToBitmap(dr);
        // (3) 保存Bitmap资源到指定目录，使用上面的方法
        return saveBitmap(bt, name, format);
    }

    public Drawable idToDrawable(int id) {
        return cordova.getActivity().getResources().getDrawable(R.drawable.lo_go_gs);
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        // A null drawable returns null; a drawable that is not a BitmapDrawable throws
        // ClassCastException on the cast.
        if (drawable == null) {
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }

    public String saveBitmap(Bitmap bt, String name, Bitmap.CompressFormat format) {
        // 保存到外部存储根目录
        File file = new File(Environment.getExternalStorageDirectory(), name);

        try {
            // Writes at quality 100 and closes the stream before returning the path;
            // FileNotFoundException is an IOException, so an unwritable location also returns an
            // empty string.
            FileOutputStream out = new FileOutputStream(file);
            bt.compress(format, 100, out);
            out.close();
            return file.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void share_QQFriend(String title, String url) {
        // Shares a webpage card to a QQ chat with the url as titleUrl; no client-installed check
        // is made before the share.
        platform_qqFriend = ShareSDK.getPlatform(QQ.NAME);
       QQ.ShareParams sp = new QQ.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setText(title);
        String imageUrl = saveDrawableById(R.drawable.lo_go_gs, "p4.jpg", Bitmap.CompressFormat.JPEG);
        if (!imageUrl.equals("")) {
            sp.setImagePath(imageUrl);
        }

        platform_qqFriend.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int i, Throwable arg2) {
                Toast.makeText(
                        cordova.getActivity().getApplicationContext(),
                        "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> arg2) {
                Toast.makeText(
                        cordova.getActivity().getApplicationContext(),
                        "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(
                        cordova.getActivity().getApplicationContext(),
                        "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        platform_qqFriend.share(sp);// 执行图文分享
    }

    private void share_SinaWeibo(String title, String url) {
        platform_sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        // isValid is printed for inspection only; the share goes ahead either way.
        System.out.println("platform_sina.isValid()----"+platform_sina.isValid());

        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        // The text is the title followed directly by the url, so title T and url U give TU.
        sp.setText(title + url);
        sp.setUrl(url);
        String imageUrl = saveDrawableById(R.drawable.lo_go_gs, "p4.jpg", Bitmap.CompressFormat.JPEG);
        if (!imageUrl.equals("")) {
            sp.setImagePath(imageUrl);
        }

        platform_sina.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int i, Throwable arg2) {
                Toast.makeText(
                        cordova.getActivity().getApplicationContext(),
                        "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> arg2) {
                Toast.makeText(
                        cordova.getActivity().getApplicationContext(),
                        "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Toast.makeText(
                        cordova.getActivity().getApplicationContext(),
                        "取消分享", Toast.LENGTH_SHORT).show();
            }
        });
        platform_sina.share(sp);// 执行图文分享
    }

    //删除拍照后的图片
    private void deletePic(){
        // Sends a media-scan broadcast for fileName and then deletes the file; does nothing when
        // no path has been recorded.
        if(!TextUtils.isEmpty(fileName)){
            Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file=new File(fileName);
            intent.setData(Uri.fromFile(file));
            cordova.getActivity().sendBroadcast(intent);
            file.delete();
        }
    }

    /**
     * 判断微信客户端是否存在
     */
    public static boolean isWeixinAvilible(Context context) {

        // Scans every installed package for an exact name match, so the cost grows with the number
        // of installed apps; a null list counts as not installed.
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
     * 判断QQ客户端是否存在
     */
    public static boolean isQQClientAvailable(Context context) {

        // Same linear scan as isWeixinAvilible, matched against a different fixed package name.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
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
     * 检查app是否安装
     */
    private boolean isAppInstalled(String appName, Context context) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws for an unknown package; the exception is logged and leaves
            // packageInfo null, which gives false.
            packageInfo = context.getPackageManager().getPackageInfo(appName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {// 未安装该应用
            return false;
        }
        return true;
    }

    /**
     * Maps what values to toasts (1 success, 2 failure, 3 cancel) and to callback answers (4 sends
     * ok, 5 and 6 send faild); it runs on the looper of the thread that created the plugin.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Toast.makeText(cordova.getActivity().getApplicationContext(),
                            "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(cordova.getActivity().getApplicationContext(),
                            "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(cordova.getActivity().getApplicationContext(),
                            "取消分享", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    echo("ok", callbackContext);
                    break;
                case 5:
                    echo("faild", callbackContext);
                    break;
                case 6:
                    echo("faild", callbackContext);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        System.out.println("plat.getName()--->"+platform.getName()+"    :"+SinaWeibo.NAME);
        // Posts a message with 1 in arg1, the action in arg2 and the platform in obj; a SinaWeibo
        // result is posted only when platform_sina.isValid() is true, so share_SinaWeibo must have
        // set platform_sina first.
        if(!platform.getName().equals(SinaWeibo.NAME) || platform_sina.isValid()) {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = platform;
            UIHandler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Same message layout as onComplete with 2 in arg1, posted for every platform.
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Same message layout with 3 in arg1.
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg);
    }

    ///////////////////////////////////// 使用SDK部分////////////////////////////////

    private final class MsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Runs the login UI steps on the looper the handler was built on: 2 shows the progress
            // dialog, 3 cancels it, and 4 and 5 finish with success or failure.
            switch (msg.what) {
                // 登录中
                case 2: {
                    showLoginProgress();
                }
                break;
                // 登录结束
                case 3: {
                    cancelProgress();
                }
                break;
                // 登录成功
                case 4: {
                    onLoginSuccess();
                }
                break;
                // 登录失败
                case 5: {
                    onLoginFailed();
                }
                break;

                default:
                    break;
            }
        }
    }

    protected void login() {
        // MsgHandler is created on the calling thread, so login needs a thread with a Looper,
        // normally the UI thread; an empty MAC address stops before any network work.
        final Handler handler = new MsgHandler();
        final ServInfo servInfo = new ServInfo();
        final String macAddress = getMacAddr();
        if (macAddress.length() == 0) {
            UIUtil.showToast(getAppContext(), "MacAddress is empty !");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker signals 2 first so the dialog is visible while the blocking SDK login
                // runs, then signals 4 or 5 by the result.
                handler.sendEmptyMessage(2);

                boolean result = VMSNetSDK.getInstance().login(Constants.ADDR,
                        cordova.getActivity().getString(R.string.vms_login_user),
                        cordova.getActivity().getString(R.string.vms_login_password), macAddress, servInfo);
                if (result == true) {
                    // The login data is stored before message 4 is sent, so TempData already holds
                    // servInfo when onLoginSuccess opens the next screen.
                    TempData.getInstance().setLoginData(servInfo);
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessage(5);
                }
            }
        }).start();
    }

    /**
     * 获取MacAddr
     */
    protected String getMacAddr() {
        // Takes the MAC from the current Wi-Fi connection info and maps null to empty text, so the
        // length check in login can reject it.
        String macAddr = null;
        WifiManager wifiMng = (WifiManager) cordova.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiMng.getConnectionInfo();
        macAddr = wifiinfo.getMacAddress();
        if (macAddr == null) {
            macAddr = "";
        }
        return macAddr;
    }

    private void showLoginProgress() {
        // Shows the dialog with the login_process_tip text while the worker thread logs in.
        UIUtil.showProgressDialog(cordova.getActivity(), R.string.login_process_tip);
    }

    private void cancelProgress() {
        UIUtil.cancelProgressDialog();
    }

    public void onLoginFailed() {
        // Closes the progress dialog, then shows a toast built from the login_failed format and
        // the error description from UIUtil.
        UIUtil.cancelProgressDialog();
        UIUtil.showToast(cordova.getActivity(), cordova.getActivity().getString(R.string.login_failed, UIUtil.getErrorDesc()));
    }

    public void onLoginSuccess() {
        // Closes the dialog before opening ResourceListActivity from the Cordova activity.
        UIUtil.cancelProgressDialog();
        Intent resourceListAct = new Intent(cordova.getActivity(), ResourceListActivity.class);
        cordova.getActivity().startActivity(resourceListAct);
    }
}
