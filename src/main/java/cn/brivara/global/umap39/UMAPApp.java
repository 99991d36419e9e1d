/*
 * Bootstraps the app process: onCreate configures the uni-app mini-program SDK first, then returns
 * early in any process whose name contains "unimp"; only the main process goes on to set up file
 * logging, push, crash reporting, image loading, statistics and the database. In the main process
 * it also counts started activities to detect when the app goes to the background and returns,
 * reports the foreground time through UserBehaviorUtils, and exposes shared state such as URLs,
 * the user token, the Cordova bridge and cached mini-program instances through getters and static
 * accessors. Statics such as appContext, insance and registId are only filled after onCreate has
 * passed the process check.
 */
package cn.brivara.global.umap39;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import cn.brivara.global.core.util.Device;
import cn.brivara.global.umap39.hookapp.AppConfig;
import cn.brivara.global.umap39.hookapp.HookApplication;
import cn.brivara.global.umap39.uniapp.Uniapp;
import cn.brivara.global.utils.UserBehaviorUtils;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.eltetro.activity.LocalImageHelper;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy2;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import io.dcloud.common.util.RuningAcitvityUtil;
import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IDCUniMPOnCapsuleCloseButtontCallBack;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IMenuButtonClickCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.sdk.MenuActionSheetItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.cordova.CordovaInterface;
import org.json.JSONObject;
import org.litepal.LitePal;

public class UMAPApp extends HookApplication {




    //添加H5模块
    public  CordovaInterface cordovaThis;



    public JSONObject uniObject;
    /**
     * Created during class initialisation, so it is bound to the looper of the thread that first
     * loads this class.
     */
    public static Handler mHandler = new Handler();

    private static final String TAG = UMAPApp.class.getSimpleName();
    private static UMAPApp appContext = null;



    public static String EBookUrl="";
    /**
     * Start of the current foreground period: set in onCreate and in back2App, and read by
     * leaveApp when the exit time is posted.
     */
    public static long startTime=0;
    public static boolean isRunInBackground=false;//默认是不在后台
    //增加权限
    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String CAMERA = "android.permission.CAMERA";
    public static final String MODIFY_AUDIO_SETTINGS = "android.permission.MODIFY_AUDIO_SETTINGS";
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
    public static final String READ_PHONE_NUMBERS = "android.permission.READ_PHONE_NUMBERS";
    public static final String READ_SMS = "android.permission.READ_SMS";
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String MOUNT_UNMOUNT_FILESYSTEMS = "android.permission.MOUNT_UNMOUNT_FILESYSTEMS";

    /**
     * Evaluated once when the class loads; the other FILE_DIR_ paths are subfolders of this root.
     */
    public static final String FILE_DIR_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "gansudangjian";
    public static final String FILE_DIR_PICTURE = FILE_DIR_ROOT + File.separator + "picture";
    public static final String FILE_DIR_DOC = FILE_DIR_ROOT + File.separator + "doc";
    public static final String FILE_DIR_PAGE = FILE_DIR_ROOT + File.separator + "welcome_page";
    public static final String FILE_DIR_AUDIO = FILE_DIR_ROOT + File.separator + "gs_audio";

    //请求的权限列表
    public static final String[] PHONE_INFO = new String[]{
            READ_PHONE_STATE,
            CAMERA,
            MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO,
            ACCESS_FINE_LOCATION,
            ACCESS_COARSE_LOCATION
    };

    public Vibrator mVibrator;

    private String serverURL;

    /**
     * Number of activities started but not yet stopped; it drops to zero only when the last
     * visible activity stops.
     */
    private int appCount = 0;
    /**
     * Keyed by mini-program app id; setmUniMPCaches replaces any entry with the same id.
     */
    HashMap<String, IUniMP> mUniMPCaches = new HashMap<>();
    public String appKey = "YOUR_APP_KEY";
    public String appSecret = "YOUR_APP_SECRET";
    public boolean isX5InitSuccessful = false;
    /**
     * Adds one GwyApp entry to the AppConfig handed to this hook.
     */
    @Override
    public  void addApplications(AppConfig config){
        config.add(new GwyApp());
    }
    @Override
    public void onCreate() {
        // The HookApplication work runs before any SDK setup below.
        super.onCreate();

        //        统一uniapp 模块包UniMP
        MenuActionSheetItem guanbi = new MenuActionSheetItem("退出", "close");
        // The single menu item has id "close", which is the id the default menu click callback
        // below reacts to.
        List<MenuActionSheetItem> sheetItems = new ArrayList<MenuActionSheetItem>();
        sheetItems.add(guanbi);
        Log.d("unimp", "onCreate----");

        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setCapsule(true)
                .setMenuDefFontSize("16px")
                .setMenuDefFontColor("#000000")
                .setMenuDefFontWeight("normal")
                .setMenuActionSheetItems(sheetItems)
                .setEnableBackground(true)
                .setUniMPFromRecents(true)
                .build();
        // Runs in every process, including mini-program processes, because it comes before the
        // process-name check.
        DCUniMPSDK.getInstance().initialize(this, config
                , new IDCUniMPPreInitCallback() {
                    @Override
                    public void onInitFinished(boolean success) {
                        Log.d("unimp", "onInitFinished----" + success);
                    }
                });
        // Mini-program processes stop here, so in those processes appContext, insance, token,
        // registId and the XLog setup all stay unset.
        if (RuningAcitvityUtil.getAppName(getBaseContext()).contains("unimp")) { // 小程序进程不做以下初始化
            return;
        }
        mUniMPCaches = new HashMap<>();
        // XLog has to be initialised here, before the first XLog calls in the push and
        // mini-program callbacks below.
        initXlog();
        //推送
        PushManager.getInstance().initialize(this);
        // Captured once at startup; a client id assigned later is not reflected in registId.
        registId = PushManager.getInstance().getClientid(this);
        PushManager.getInstance().setDebugLogger(this, new IUserLoggerInterface() {
            @Override
            public void log(String s) {
                Log.i("PUSH_LOG",s);
            }

        });
        // A manifest check failure is only logged, so startup continues without push being
        // verified.
        try {
            XLog.e( "个推初始化检查");
            PushManager.getInstance().checkManifest(this);
        } catch (Exception e) {
            XLog.e( "个推错误");
            e.printStackTrace();
        }





        //设置监听
        DCUniMPSDK.getInstance().setDefMenuButtonClickCallBack(new IMenuButtonClickCallBack() {
            @Override
            public void onClick(String appId, String menuId) {
                // Only the "close" menu id closes the mini-program; any other id is ignored.
                switch (menuId) {
                    case "close":
                        XLog.tag("unimp").e("点击了关闭" + appId);
                        try {
                            XLog.e("uniapp-close-click", appId + "点击了关闭");
                            Uniapp.closeUniapp(appId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        break;
                    default:
                        break;
                }
            }
        });
        // Mini-program events are answered through the Cordova host activity: the event is passed
        // to Uniapp.eventApi and its returned string is sent back through the callback.
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack((appId, event, data, callback) -> {
            XLog.tag("appid").d(appId);
            XLog.tag("listen onUniMPEventReceive    event=").d(event);
            XLog.tag("data").d(data);
            // Before setCordovaThis has been called the event is dropped and the callback is never
            // invoked, so the mini-program gets no reply.
            if (cordovaThis == null) {  // 这里查看是否是空的
                XLog.tag("cordovaThis检查").d(cordovaThis);
                return;
            }
            String backdata = Uniapp.eventApi(appId, event, data, cordovaThis.getActivity());

            XLog.tag("backdata").d(backdata);
            callback.invoke(backdata);
        });
        DCUniMPSDK.getInstance().setCapsuleCloseButtonClickCallBack(new IDCUniMPOnCapsuleCloseButtontCallBack() {
            @Override
            public void closeButtonClicked(String appId) {
                XLog.e("uniapp-close-click", appId + "点击了关闭");
                Uniapp.closeUniapp(appId);

            }
        });
        DCUniMPSDK.getInstance().setUniMPOnCloseCallBack(new IUniMPOnCloseCallBack() {
            @Override
            public void onClose(String id) {
                XLog.e("uniapp-closed", id, "已关闭");
            }
        });

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        // Needed before init() below, because initImageLoader builds its downloader from
        // appContext.
        appContext = this;


        startTime = System.currentTimeMillis();//全局记录时间
        // Registers a logging-only lifecycle listener; the counting listener further down is
        // separate.
        initBackgroundCallBack();
        // 初始化ImageLoader
        init();


        Logger.addLogAdapter(new AndroidLogAdapter() {


            @Override
            public boolean isLoggable(int priority, String tag) {
                return true;
            }
        });




        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        LitePal.initialize(this);
        ShareSDK.initSDK(this);

        // Keeps an existing token and only creates an empty UserToken when none exists yet.
        if (token == null) {
            token = new UserToken();
        }



        //解决android7.0以上拍照通过Uri.fromFile方式路径暴露问题
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();




        // getIns and getInstance return this same object once onCreate gets this far.
        insance = this;

//        百度统计

        StatService.setDebugOn(true);
        StatService.autoTrace(this, true, false);

        // Tracks foreground and background by counting starts and stops rather than resumes and
        // pauses. For example, A starts (count 1), B starts (2), A stops (1) and B stops (0), so
        // leaveApp runs once.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The counter is raised before the background check, so the first activity started
                // after leaving both counts and triggers back2App.
                appCount++;
                if (isRunInBackground){
                    back2App(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
                // Only the stop that brings the count to zero marks the app as backgrounded.
                if (appCount == 0) {

                    leaveApp(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        // Runs last, so the preference clearing happens after all SDKs have initialised.
        setDataClear();
    }

    public  HashMap<String, IUniMP> getmUniMPCaches() {
        return mUniMPCaches;
    }

    public void setmUniMPCaches(IUniMP iUniMP) {
        // Reads the id from the instance itself, so the instance must not be null.
        mUniMPCaches.put(iUniMP.getAppid(), iUniMP);
    }



    /** 初始化日志配置  xlog 日志 */
    public void initXlog(){
        //初始化日志
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gansudangjian";
        Log.d("日志保存路径", folderPath);
        // Integer.MAX_VALUE is passed as the log level, with thread info, five stack-trace lines
        // and borders.
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(Integer.MAX_VALUE)             // 指定日志级别，低于该级别的日志将不会被打印
                .enableThreadInfo()
                .enableStackTrace(5)
                .enableBorder()
                .build();
        Printer androidPrinter = new AndroidPrinter();             // 通过 android.util.Log 打印日志的打印器
        Printer consolePrinter = new ConsolePrinter();             // 通过 System.out 打印日志到控制台的打印器
        // 2 * 1024 * 1024 = 2,097,152 bytes per log file; with 100 backups the folder can hold
        // about 200 MB of logs.
        int maxFileSize = 2 * 1024 * 1024;                         // 单个日志文件大小上限为2M
        int maxBackupIndex = 100; // 指定日志文件夹下只保留最近的100份日志
        // Files are named by date under the gansudangjian folder and rolled over by size using the
        // limits above.
        Printer filePrinter = new FilePrinter      // 打印日志到文件的打印器
                .Builder(folderPath)                    // 指定保存日志文件的根目录
                .fileNameGenerator(new DateFileNameGenerator())
                .backupStrategy(new FileSizeBackupStrategy2(maxFileSize, maxBackupIndex))
                .flattener(new ClassicFlattener())                  // 指定日志平铺器，默认为 DefaultFlattener
                .build();
        // 初始化 XLog
        XLog.init(                                                 // 初始化 XLog

                config,                                                // 指定日志配置，如果不指定，会默认使用 new LogConfiguration.Builder().build()
                new Printer[]{
                        androidPrinter,
                        filePrinter,
                }
        );                                                         // 指定日志打印器，如果不指定，默认使用 AndroidPrinter


    }
    /** 清除一些缓存 */
    private void setDataClear() {
        // Runs on every launch: the stored push notification string is blanked, and commit writes
        // it synchronously.
        SharedPreferences mSpPush = getSharedPreferences("zhihuichengshi_huma", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor1 = mSpPush.edit();
        mEditor1.putString("jpush_notification", "");
        mEditor1.commit();

        SharedPreferences sp1 = getSharedPreferences("sp", Context.MODE_PRIVATE);

        // The flag defaults to true, so the one-time wipe below runs when the key is missing, such
        // as on a fresh install or after app data has been cleared.
        boolean clearFlag = sp1.getBoolean("clearFlag", true);
        if (clearFlag){
            SharedPreferences.Editor mEditor = sp1.edit();
            // SharedPreferences applies clear() before the other edits in the same editor, so the
            // clearFlag=false written next survives and the wipe does not repeat.
            mEditor.clear();
            mEditor.putBoolean("clearFlag",false);
            mEditor.apply();

            SharedPreferences.Editor edit = getSharedPreferences("eltetro_user", Context.MODE_PRIVATE).edit();
            edit.clear();
            edit.apply();

            SharedPreferences.Editor dnd = getSharedPreferences("eltetro_dnd", Context.MODE_PRIVATE).edit();
            dnd.clear();
            dnd.apply();

            Logger.d("clear");

        }



    }

    // 添加cordova模块

    public void setCordovaThis(CordovaInterface cordovaThis) {
        this.cordovaThis = cordovaThis;
    }

    public  CordovaInterface getCordovaThis() {
        return cordovaThis;
    }




    /**
     * 解决4.X版本dex65535 问题
     */
    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs right after the base context is attached, so classes in secondary
        // dex files can be loaded before onCreate runs.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private UserToken token;

    /**
     * Returns null in processes that returned early from onCreate.
     */
    public UserToken getUserToken() {

        return token;
    }



    private String imageURL;

    /**
     * Set in onCreate after the process check; returns null in mini-program processes and before
     * onCreate.
     */
    public static UMAPApp getIns() {
        return insance;
    }

    private static UMAPApp insance;


    private String baseURL;
    private String initSystemCode;

    public String getInitSystemCode() {
        return initSystemCode;
    }



    public String getServerURL() {
        return serverURL;
    }




    public String getImageURL() {

        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }


    public String getBaseURL() {

        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }




    private SSLSocketFactory factory;
    private PublicKey publicKey;

    /**
     * Builds a TLS socket factory whose client keys come from the keystore at
     * Device.DEFAULT_KEYSTORE_PATH. If that file does not exist, or any of the listed exceptions
     * is thrown, factory stays null.
     */
    private void initCustomizedSSLSocketFactory() {
        try {
            long start = System.currentTimeMillis();
            SSLContext context = SSLContext.getInstance("TLS");
            File keystore = new File(Device.DEFAULT_KEYSTORE_PATH);
            KeyStore ks;
            // Without the keystore file nothing is built and no error is logged.
            if (keystore.exists()) {
                FileInputStream in = new FileInputStream(keystore);
                String keystoreType = KeyStore.getDefaultType();
                ks = KeyStore.getInstance(keystoreType);
                // Device.uuid is used both to load the keystore and to unlock its keys.
                String pwd = Device.uuid;
                KeyStore.PasswordProtection pp = new KeyStore.PasswordProtection(pwd.toCharArray());
                ks.load(in, pp.getPassword());
                String algorithm = KeyManagerFactory.getDefaultAlgorithm();
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(algorithm);
                kmf.init(ks, pp.getPassword());
                // 使用系统默认的证书校验
                context.init(
                        kmf.getKeyManagers(),
                        null,
                        new SecureRandom());


                // Passing null trust managers to context.init makes the context use the platform's
                // default certificate checks; only the client key material is customised.
                this.factory = context.getSocketFactory();

                Logger.d("init customized SSLSocketFactory in " + (System.currentTimeMillis() - start) + " ms.");
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.e(e.getMessage());
        } catch (FileNotFoundException e) {
            Logger.e(e.getMessage());
        } catch (KeyStoreException e) {
            Logger.e(e.getMessage());
        } catch (CertificateException e) {
            Logger.e(e.getMessage());
        } catch (IOException e) {
            Logger.e(e.getMessage());
        } catch (UnrecoverableKeyException e) {
            Logger.e(e.getMessage());
        } catch (KeyManagementException e) {
            Logger.e(e.getMessage());
        }

    }

    /**
     * Lazy: the factory is built on the first call. While it is still null, each call tries again,
     * so callers must handle a null result.
     */
    public SSLSocketFactory getCustomizedSSLSocketFactory() {
        if (factory == null) initCustomizedSSLSocketFactory();
        return this.factory;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static UMAPApp getInstance() {
        return appContext;
    }

    /**
     * Sets up ImageLoader and caches the default display. getWindowWidth and the other size
     * getters depend on this having run.
     */
    private void init() {

        // 初始化ImageLoader
        initImageLoader(getApplicationContext());

        // The display is looked up once and reused.
        if (display == null) {
            display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                    .getDefaultDisplay();
        }

    }

    /**
     * Starts X5 web core initialisation with callbacks that do nothing.
     */
    private void initX5() {
        QbSdk.PreInitCallback initCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean b) {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), initCallback);
    }


    private Display display;

    /**
     * Returns the push client id read in onCreate, or null if onCreate never reached that step.
     */
    public static String getRegistId() {
        return registId;
    }

    private static String registId;

    private static String url;

    /**
     * Configures the global ImageLoader; it reads the static appContext, so it must run after
     * onCreate has set it.
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        config.threadPriority(Thread.NORM_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        // The cast applies to maxMemory before the division; for a 268,435,456-byte heap the
        // memory cache is 67,108,864 bytes (64 MB).
        config.memoryCacheSize((int) Runtime.getRuntime().maxMemory() / 4);
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 100 * 1024 * 1024 = 104,857,600 bytes of disk cache, with files named by MD5.
        config.diskCacheSize(100 * 1024 * 1024); // 100 Mb
        // LIFO loads the most recently requested images first, such as rows just scrolled into
        // view.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Connect and read timeouts are both 5000 ms.
        BaseImageDownloader downloader = new BaseImageDownloader(appContext,
                5000, 5000);
        config.imageDownloader(downloader);
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    private static final String APP_CACAHE_DIRNAME = "/webcache";

    /**
     * Uses the external cache directory when external storage is mounted, otherwise the internal
     * cache directory.
     */
    public String getCachePath() {
        File f = null;
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            f = getExternalCacheDir();
        } else {
            f = getCacheDir();
        }
        // Creates the directory if it does not exist; the result of mkdirs is ignored.
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    /**
     * Reads the display cached by init(), in pixels.
     */
    public int getWindowWidth() {
        return display.getWidth();
    }

    public int getWindowHeight() {
        return display.getHeight();
    }

    /**
     * Integer division; for example, a width of 1080 gives 540 here and 270 in getQuarterWidth.
     */
    public int getHalfWidth() {
        return display.getWidth() / 2;
    }

    public int getQuarterWidth() {
        return display.getWidth() / 4;
    }

    /**
     * Forces the font scale back to 1 whenever the system value differs, so the user's font-size
     * setting (for example 1.3) does not enlarge app text.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }


    // 添加权限捕获初始化
    public static void initializeControl() {
        // 判断应用是否已经获得存储权限
        if (XXPermissions.isHasPermission(UMAPApp.getContext(), Permission.Group.STORAGE)) {
            // Runs only when the storage permission group is already granted; otherwise nothing is
            // initialised and no permission is requested.
            LocalImageHelper.init((UMAPApp) UMAPApp.getContext());
        }



    }


    // Activity生命周期日志
    private void initBackgroundCallBack() {
        // Logs every lifecycle event with the event name as the XLog tag; it keeps no state.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                XLog.tag("onActivityCreated").d(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                XLog.tag("onActivityStarted").d(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                XLog.tag("onActivityResumed").d(activity);

            }

            @Override
            public void onActivityPaused(Activity activity) {
                XLog.tag("onActivityPaused").d(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                XLog.tag("onActivityStopped").d(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                XLog.tag("onActivitySaveInstanceState").d(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                XLog.tag("onActivityDestroyed").d(activity);
            }
        });
    }

    //   返回到前台回调
    private void back2App(Activity activity){
        // Called from onActivityStarted while the background flag is set; clears the flag and
        // starts a new foreground period.
        isRunInBackground=false;
        Log.d("ZCD","??--??1");
        // Resets the start time so the next exit report covers only this foreground session.
        startTime = System.currentTimeMillis();//每次返回到app 记录事件
        XLog.tag("backActivity").d(activity);
    }

    private void leaveApp(Activity activity) {
        // The flag set here makes the next activity start run back2App.
        isRunInBackground=true;

        // Reports the exit together with the startTime of the foreground period that just ended.
        UserBehaviorUtils.postExitTime(activity, startTime);

        XLog.tag("leaveActivity").d(activity);

    }
}
