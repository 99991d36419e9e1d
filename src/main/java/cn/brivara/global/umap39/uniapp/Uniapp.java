/*
 * Opens, tracks and talks to uni-app mini-programs through the DCUniMPSDK singleton on behalf of
 * the host app. toUniapp either opens a mini-program whose resources are already installed or
 * downloads its appid.wgt package into the cache directory, releases it to the run path and then
 * opens it. Every opened instance is put into the cache map held by UMAPApp, keyed by its appid,
 * and closeUniapp, showUnimp and sendUniMessage look instances up there; onDestroy empties it.
 * eventApi turns action names coming from a mini-program into location, map-picker, file-selection
 * or login-status results, and the login status is kept in the "uniapp" SharedPreferences file.
 */
package cn.brivara.global.umap39.uniapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.brivara.global.core.util.LocationUtils;
import cn.brivara.global.umap39.FileSelectActivity;
import cn.brivara.global.umap39.UMAPApp;
import cn.brivara.global.umap39.map.TdtmapActivity;
import cn.brivara.global.utils.DownloadUtil;

import com.norronex.LoadingDialog;
import com.elvishew.xlog.XLog;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most members are static helpers called with an explicit Activity; only checkPermission,
 * checkPermissionAllGranted and onDestroy rely on this instance being a running Activity.
 */
public class Uniapp extends Activity {
    public static final String TAG = "UNIAPP"; // 日志
    /**
     * Base address for package downloads; openUniAppWgt appends appid + ".wgt" to it, and since
     * the field is not final it can be reassigned at runtime.
     */
    public static String wgtUrl = "https://app.example/apk/PRO/uniapp/" ; //正式地址
    /**
     * getWgtUrl requests this address and reads the "wgtUrl" field from the JSON it returns.
     */
    public static final String url = "https://app.example/apk/kaifa/uniapp/wgtUrl.json"; // 请求地址

    private static PopupWindow popupWindow;
    /**
     * When set, eventApi prefers this context over the calling activity for location lookups.
     */
    private static Context context;
    private ImageView enter, exit, cover;
    /** 文件选中*/
    private static final int FILE_SELECT_CODE = 200;

    Location location;
    Context mContext;
    Handler mHandler;

    // 关闭小程序
    public static void closeUniapp(String appid) {


        // Only a cached and running instance is closed, and its entry is removed only after
        // closeUniMP; an instance that is cached but not running stays in the map and only an
        // error is logged.
        HashMap<String, IUniMP> mUniMPCaches = UMAPApp.getInstance().getmUniMPCaches();
        if (mUniMPCaches.containsKey(appid)) {
            IUniMP iUniMP
                    = mUniMPCaches.get(appid);
            if (iUniMP != null && iUniMP.isRuning()) {
                iUniMP.closeUniMP();
                mUniMPCaches.remove(appid);
            } else {
                XLog.e("未获取到小程序缓存或未运行", appid);
            }

        } else {
            XLog.e("未在列表中找到小程序ID", appid);

        }



    }
    // 打开uniApp
    public static void toUniapp(Activity activity, JSONObject data, LoadingDialog loadingDialog) {
        // data needs "appid" and may carry a "params" object and a "page" path; isExistsApp
        // decides whether installed resources are opened directly or the package is downloaded
        // first, and the chosen path dismisses loadingDialog when it finishes.
        String appId = data.optString("appid");
        XLog.d(appId);
        boolean state = DCUniMPSDK.getInstance().isExistsApp(appId);
        XLog.d("是否存在:"+state);
        if (state) {
            openUniApp(activity, data, loadingDialog);
        }else {
            openUniAppWgt(activity, data, loadingDialog);
        }
    }
    // 打开已存在的小程序
    private static void openUniApp(Activity activity, JSONObject data, LoadingDialog loadingDialog) {
        String appId = data.optString("appid");
        JSONObject params = data.optJSONObject("params");
        // The "" default means redirectPath is set only when a page was actually given, so the
        // configuration's default stays in place otherwise.
        String page = data.optString("page", "");

        XLog.d("携带参数"+data);
        UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
        try {
            // params
            configuration.extraData.put("params", params);
            // 设置跳转页面路径
            if (!page.isEmpty()|| !page.equals("")) {
                configuration.redirectPath = page;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Checked again here so that if the resources are no longer present, control falls
            // back to the download path with the same data and dialog.
            boolean state = DCUniMPSDK.getInstance().isExistsApp(appId);
            XLog.d("是否存在:"+state);
            if (state) {
                HashMap<String, IUniMP> mUniMPCaches = UMAPApp.getInstance().getmUniMPCaches();
                IUniMP iUniMP = DCUniMPSDK.getInstance().openUniMP(activity, appId, configuration);
                XLog.d("打开小程序|", appId);
                // The key comes from the opened instance, and closeUniapp, showUnimp and
                // sendUniMessage look it up under that appid.
                mUniMPCaches.put(iUniMP.getAppid(), iUniMP);
                XLog.d("加入UniCache|",appId);
                // The pending push-message object on UMAPApp is cleared after a successful open,
                // so a later open does not see it again.
                if (UMAPApp.getInstance().uniObject != null) {
                    XLog.tag("清空当前推送消息参数").d(UMAPApp.getInstance().uniObject);
                    UMAPApp.getInstance().uniObject = null;
                }
                // 关闭等待对话框
                loadingDialog.dismiss();
            } else {
                openUniAppWgt(activity, data,loadingDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 下载wgt
    private static void openUniAppWgt(Activity activity, JSONObject opt, LoadingDialog progressDialog) {
        // Example: appid "abc" gives the file name "abc.wgt", saved in the cache directory and
        // downloaded from wgtUrl + "abc.wgt".
        String appid = opt.optString("appid");
        String wgtName = appid + ".wgt";
        String path = activity.getCacheDir().getPath();//保存包地址
        // A no-argument Handler binds to the calling thread's Looper, so this method must run on a
        // thread that has one (normally the main thread); the release step is posted back to it.
        Handler uiHandler = new Handler();
        String wgtFullUrl = wgtUrl + wgtName;
        XLog.d("wgtUrl:"+wgtFullUrl);
        /** 小程序打开参数 */
        JSONObject params = (JSONObject) opt.opt("params");
        // 页面跳转地址 /pages/tabBar/index/index
        String page = opt.optString("page", "");
        UniMPOpenConfiguration uniMPOpenConfiguration = new UniMPOpenConfiguration();
        // 如果存在参数就携带参数
        try {
            // Unlike openUniApp, params are attached only when present.
            if (params != null ) {
                uniMPOpenConfiguration.extraData.put("params", params);
            }
            // 设置跳转页面路径
            if (!page.isEmpty()|| !page.equals("")) {
                uniMPOpenConfiguration.redirectPath = page;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

//下载包方法，可重复使用
        DownloadUtil.get().download(activity, wgtFullUrl, path, wgtName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Log.e("unimp", "onDownloadSuccess --- file === " + file.getPath());
                Log.e("unimp", "onDownloadSuccess --- file length === " + file.length());
                UniMPReleaseConfiguration uniMPReleaseConfiguration = new UniMPReleaseConfiguration();
                //资源包地址（编译生成的wgt资源包），如果需要增量，则传.diff后缀的增量文件
                uniMPReleaseConfiguration.wgtPath = file.getPath();
                // Release and open are posted to uiHandler's thread instead of running on the
                // thread that delivered the download callback.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
// 释放资源
                        DCUniMPSDK.getInstance().releaseWgtToRunPath(appid, uniMPReleaseConfiguration, new IUniMPReleaseCallBack() {
                            @Override
                            public void onCallBack(int code, Object args) {
                                Log.e("unimp", "code ---  " + code + "  pArgs --" + args);
                                // Only code 1 leads to opening and caching the mini-program; any
                                // other release code just dismisses the dialog.
                                if (code == 1) {
                                    try {
                                        HashMap<String, IUniMP> mUniMPCaches = UMAPApp.getInstance().getmUniMPCaches();
                                        IUniMP iUniMP = DCUniMPSDK.getInstance().openUniMP(activity, appid, uniMPOpenConfiguration);
                                        mUniMPCaches.put(iUniMP.getAppid(), iUniMP);
                                        if (UMAPApp.getInstance().uniObject != null) {
                                            XLog.tag("清空当前推送消息参数").d(UMAPApp.getInstance().uniObject);
                                            UMAPApp.getInstance().uniObject = null;
                                        }

                                        progressDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                });
            }

            // Progress updates are ignored, so the dialog shows no percentage.
            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                // On failure the dialog is dismissed and nothing is opened; there is no retry.
                Log.e("unimp", "downFilePath  ===  onDownloadFailed");
                progressDialog.dismiss();
            }
        });
    }


    // 事件通讯
    public static String eventApi(String appid, String action, Object param, Activity activity) {
        // Unknown actions fall through to "". Results are all strings: JSON coordinates for
        // getLocation, "" for getMapPoint, "success" for uploadFile, and the stored login string
        // for getAppLoginStatus.
        switch (action) {
            case "getLocation":
                return Uniapp.getLocation(context != null ? context : activity);
            case "getMapPoint":
                return Uniapp.tdtMap(appid,param,activity);
            case "uploadFile":
                return Uniapp.fileSelect(appid, activity);
            case "getAppLoginStatus":
                return Uniapp.getAppLoginStatus();

        }
        return "";
    }




    // 展示小程序
    public static void showUnimp(String appid) {
        // Same lookup rules as closeUniapp, but a running instance is brought to the front and the
        // map is left unchanged.
        HashMap<String, IUniMP> mUniMPCaches = UMAPApp.getInstance().getmUniMPCaches();

        if (mUniMPCaches.containsKey(appid)) {
            IUniMP iUniMP
                    = mUniMPCaches.get(appid);
            if (iUniMP != null && iUniMP.isRuning()) {
                iUniMP.showUniMP();
            } else {
                XLog.e("未获取到小程序缓存或未运行", appid);
            }

        } else {
            XLog.e("未在列表中找到小程序ID", appid);

        }

    }
// 处理用户数据
    public static void saveLoginStatus(Activity activity, String data) {
        //保存用户数据
        SharedPreferences.Editor editor = activity.getSharedPreferences("uniapp", activity.MODE_PRIVATE).edit();
        // The value is stored under "loginStatus" in the "uniapp" file; commit writes
        // synchronously, so getAppLoginStatus can read it right away.
        XLog.d("保存用户数据:"+data);
        editor.putString("loginStatus", data );
        editor.commit();
        XLog.d("setAutomaticLogon-data:" + data);
    }
    /** 返回用户登陆数据 */
    public static String getAppLoginStatus() {
        // 用户数据
        String data = "";
        try {
            // 获取用户数据
            SharedPreferences sharedPreferences = UMAPApp.getInstance().getCordovaThis().getActivity().getSharedPreferences("uniapp", Context.MODE_PRIVATE);
            data = sharedPreferences.getString("loginStatus", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 返回参数
        JSONObject result = new JSONObject();
        try {
            result.put("code", 200);
            result.put("msg", "SUCCESS");
            result.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("返回用户信息", String.valueOf(result));

        return data;

    }
// 删除登陆数据
    public static void deleteLoginStatus(Activity activity) {
        // clear removes every key in the "uniapp" file, not only "loginStatus", and commit applies
        // it synchronously.
        SharedPreferences.Editor editor = activity.getSharedPreferences("uniapp", activity.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        XLog.d("删除用户数据");
    }
// 获取经纬度
    private static String getLocation(Context context) {

        LocationUtils instance = LocationUtils.getInstance(context);
        // Coordinates come from the most recent fix known to LocationUtils.
        Location locations = instance.getLocations();
        // No position known yet (location off or no fix): an object without coordinates.
        if (locations == null) {
            return new JSONObject().toString();
        }
        double latitude = locations.getLatitude(); // 得到纬度
        double longitude = locations.getLongitude(); // 得到经度
        JSONObject jsonObject = new JSONObject();
        try {
            // Example: a fix at 39.9, 116.4 is returned as {"latitude":39.9,"longitude":116.4}.
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }
// 参数处理
    private void getParams(Activity activity,Integer index,JSONObject param){
        // index 200 produces code 200/"SUCCESS", and any other value code 0/"FAIL"; both branches
        // copy the stored access_token and loginInfo (or their fixed defaults) into param, which
        // is changed in place, while result stays local.
        try {
            // 创建返回JSON对象
            JSONObject result = new JSONObject();
            // 获取登陆存储
            SharedPreferences sharedPreferences = activity.getSharedPreferences("uniapp", activity.MODE_PRIVATE);
            // 判断用户是否登陆
            if (index == 200) {
                result.put("code", 200);
                result.put("msg", "SUCCESS");
                param.put("access_token", sharedPreferences.getString("access_token", "666"));
                param.put("loginInfo", sharedPreferences.getString("loginInfo", "777"));
                result.put("data", param);
            } else {
                result.put("code", 0);
                result.put("msg", "FAIL");
                param.put("access_token", sharedPreferences.getString("access_token", "666"));
                param.put("loginInfo", sharedPreferences.getString("loginInfo", "777"));
                result.put("data", param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //打开UniAp并携带参数
    private void openUniAppParam(Activity activity,JSONObject param) {
        // A missing key gives null, and a value that is not a String throws ClassCastException.
        String appId =  (String)param.opt("appid");
        String msg =  (String)param.opt("msg");

        LocationUtils instance = LocationUtils.getInstance(activity);
        Location locations = instance.getLocations();
        XLog.d("经纬度"+instance.getLocations());
        double latitude = locations.getLatitude(); // 得到纬度
        double longitude = locations.getLongitude(); // 得到经度
        XLog.d("携带参数"+param);
        try {
            HashMap<String, IUniMP> mUniMPCaches = UMAPApp.getInstance().getmUniMPCaches();
           UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
            // Only "msg" is passed to the mini-program as extra data; the coordinates read above
            // are only used before this point.
            configuration.extraData.put("msg", msg);


            IUniMP iUniMP = DCUniMPSDK.getInstance().openUniMP(activity, appId, configuration);
            mUniMPCaches.put(iUniMP.getAppid(), iUniMP);
            XLog.d(mUniMPCaches.get(appId));
            XLog.d(appId+"打开成功");
        } catch (Exception e) {
            XLog.d(appId+"打开失败");
            XLog.d(e.getMessage());
            e.printStackTrace();
        }
    }
    //打开UniAp
    private void openUniAppPage(Activity activity,JSONObject param) {
        String appId =  (String)param.opt("appid");
        String page =  (String)param.opt("page");
        XLog.d("携带参数"+param);
        try {
            HashMap<String, IUniMP> mUniMPCaches = UMAPApp.getInstance().getmUniMPCaches();
            UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
            // A null "page" is assigned as is.
            configuration.redirectPath = page;
            IUniMP iUniMP = DCUniMPSDK.getInstance().openUniMP(activity, appId,configuration);
            mUniMPCaches.put(iUniMP.getAppid(), iUniMP);
            XLog.d(appId+"打开成功");
        } catch (Exception e) {
            XLog.d(appId+"打开失败");
            XLog.d(e.getMessage());
            e.printStackTrace();
        }
    }
    //打开uniapp登录
    private void openUniAppLogin(Activity activity,JSONObject param) {
        String appId =  (String)param.opt("appid");
        String page =  (String)param.opt("page");
        XLog.d("携带参数"+param);
        try {
            HashMap<String, IUniMP> mUniMPCaches = UMAPApp.getInstance().getmUniMPCaches();
            UniMPOpenConfiguration configuration = new UniMPOpenConfiguration();
            // Same steps as openUniAppPage, using the given page as the login entry path.
            configuration.redirectPath = page;
            IUniMP iUniMP = DCUniMPSDK.getInstance().openUniMP(activity, appId ,configuration);
            mUniMPCaches.put(iUniMP.getAppid(), iUniMP);
            XLog.d(appId+"打开成功");
        } catch (Exception e) {
            XLog.d(appId+"打开失败");
            XLog.d(e.getMessage());
            e.printStackTrace();
        }
    }
    //打开UniAp wgt运行
    private void openUniAppWgtRun( Activity activity,JSONObject param) {
        String appId =  (String)param.opt("appid");
        XLog.d("携带参数"+param);
        try {
            HashMap<String, IUniMP> mUniMPCaches = UMAPApp.getInstance().getmUniMPCaches();

            // Opens with no configuration, so no redirect path or extra data is applied.
            IUniMP iUniMP = DCUniMPSDK.getInstance().openUniMP(activity, appId);
            mUniMPCaches.put(iUniMP.getAppid(), iUniMP);
            XLog.d(appId+"打开成功");
        } catch (Exception e) {
            XLog.d(appId+"打开失败");
            XLog.d(e.getMessage());
            e.printStackTrace();
        }
    }
    //校验是否为空
    private boolean stringNotNull(String s) {
        // True for any non-null string with at least one character, whitespace included.
        return s != null && s.length() > 0;
    }
// 发送uni消息
    private void sendUniMessage(JSONObject param) {

        // The event is named "msg"; if appid is not cached, nothing is sent and no error is
        // logged.
        HashMap<String, IUniMP> mUniMPCaches = UMAPApp.getInstance().getmUniMPCaches();
        XLog.d("携带参数"+param);
        String appId =  (String)param.opt("appid");
        String msg =  (String)param.opt("msg");

        XLog.d(mUniMPCaches);
        XLog.d(mUniMPCaches.get(appId));
        try {
            IUniMP iUniMP = mUniMPCaches.get(appId);
            if (iUniMP != null) {
                iUniMP.sendUniMPEvent("msg", msg);
            }
        } catch (Exception e) {
            XLog.d(e.getMessage());
            e.printStackTrace();
        }
    }
    //更新wgt
    private void updateWgt(Activity activity) {

        String path = activity.getCacheDir().getPath();//保存包地址
        // Created on the calling thread's Looper, so release and open run back on that thread.
        Handler uiHandler = new Handler();

        Log.i("guo3", "guo3");

        DownloadUtil.get().download(activity,"", path, "", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Log.e("unimp", "onDownloadSuccess --- file === " + file.getPath());
                Log.e("unimp", "onDownloadSuccess --- file length === " + file.length());
                UniMPReleaseConfiguration uniMPReleaseConfiguration = new UniMPReleaseConfiguration();
                //资源包地址（编译生成的wgt资源包），如果需要增量，则传.diff后缀的增量文件
                uniMPReleaseConfiguration.wgtPath = file.getPath();
                //加密wgt包的解密密码；
                uniMPReleaseConfiguration.password = "<WGT_PASSWORD>";
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // The package is released under a fixed appid and opened on code 1; unlike
                        // the other open paths, this instance is not added to the cache map.
                        DCUniMPSDK.getInstance().releaseWgtToRunPath("<UNI_APP_ID>", uniMPReleaseConfiguration, new IUniMPReleaseCallBack() {
                            @Override
                            public void onCallBack(int code, Object args) {
                                Log.e("unimp", "code ---  " + code + "  pArgs --" + args);
                                if (code == 1) {
                                    try {
                                        DCUniMPSDK.getInstance().openUniMP(activity, "<UNI_APP_ID>");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                Log.e("unimp", "downFilePath  ===  onDownloadFailed");

            }
        });
    }
    //权限判断和权限申请
    public void checkPermission() {
        // Only external-storage write access is checked, and it is requested with request code 1.
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE };
        // If the package lookup fails, targetSdkVersion stays 0, so no runtime request is made.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runtime requests apply only when both the device and the app's target SDK are at least
        // Android 6.0; below that, permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M) {//6.0才用动态权限
            if (!checkPermissionAllGranted(permission)) {
                ActivityCompat.requestPermissions(this, permission,1);
            }else{

                Log.e("err","所有权限已经授权！");
            }
        }
    }
    // 授权
    private boolean checkPermissionAllGranted(String[] permissions) {
        // Returns false at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }
    //结束activity
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Entries are dropped without calling closeUniMP, so after this the static helpers can no
        // longer find instances that were opened before.
        UMAPApp.getInstance().getmUniMPCaches().clear();
    }





    private String  getWgtUrl(){
        // A one-element array lets the worker thread write the result where this method can read
        // it.
        final String[] data = {null};
        OkHttpClient mOkHttpClient =  new OkHttpClient();
        //创建一个Request
        final Request request = new Request.Builder()
                .url(Uniapp.url)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // The request runs on its own thread because Android rejects network calls on the main
        // thread, but join still blocks the caller until it ends.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response execute = call.execute();
                    JSONObject  data_1 = new JSONObject(execute.body().string());
                    data[0] = data_1.optString("wgtUrl");
                    XLog.d(data[0]);


                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }) ;
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // null if the request or parse failed or the join was interrupted; "" if the JSON lacks
        // "wgtUrl".
        return data[0];
    }
// 天地图公共方法
    public static String tdtMap(String appid,Object param,Activity activity){

        //手机定位是否开启
        Boolean gpsStatus = getGpsStatus(activity);
        // Only the GPS provider counts; when it is off, a toast is shown and no map is opened.
        if (gpsStatus == false){
            Toast.makeText(activity,"请打开手机定位功能",Toast.LENGTH_SHORT).show();
        }else {
                XLog.tag("getActivity报错").d(activity);

                Intent intent = new Intent(activity, TdtmapActivity.class);
                intent.putExtra("appid", appid);

                XLog.tag("param").d(param);
                XLog.tag("param").d(param.getClass());
                // param's string form is parsed with fastjson, so a map or JSON object whose
                // toString is JSON works; lat and lon are passed on as strings only when
                // non-empty.
                com.alibaba.fastjson.JSONObject  json = com.alibaba.fastjson.JSONObject.parseObject(param.toString());
                String lat = json.getString("lat");
                String lon = json.getString("lon");
                XLog.tag("lon").d(lon);

                if (lat != null && !lat.isEmpty()){
                    intent.putExtra("lat", lat);
                }
                if (lon != null && !lon.isEmpty()){
                    intent.putExtra("lon", lon);
                }
                // Started from the Cordova activity held by UMAPApp, not the activity passed in.
                UMAPApp.getInstance().getCordovaThis().getActivity().startActivity(intent);

        }
        return "";
    }

    /**文件选择 */
    private static String fileSelect(String appid,Activity activity) {


        // 跳转到文件选择界面
        Intent intent = new Intent(activity, FileSelectActivity.class);
        // The picker receives the appid and the file type "pdf", and startActivityForUniMPTask
        // launches it in the mini-program's task for that appid.
        intent.putExtra("appid", appid);
        intent.putExtra("type", "pdf");
        DCUniMPSDK.getInstance().startActivityForUniMPTask(appid, intent);
        return "success";
    }

    /**
     * 判断gps定位是否开启
     * @return true 表示开启
     */
    private static boolean getGpsStatus(Context context){
        // The network location provider is not checked, so network-only positioning still reports
        // false.
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


}
