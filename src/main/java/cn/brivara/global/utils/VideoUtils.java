/*
 * Compresses a video to MP4 with SiliCompressor on a background thread, shows a progress dialog
 * meanwhile, and reports the output path to a Cordova CallbackContext. amendRotateVideo stores the
 * dialog and callback in static fields and builds the output directory (a cache directory plus
 * "/MyVideo") and a timestamped file name. It creates the directory if needed, then calls
 * compressVideo with the shared static handler. compressVideo shows the dialog and starts a
 * thread; on success the output is renamed to the timestamped name and message 103 makes the
 * handler dismiss the dialog, log size and elapsed time, and return the path. Because all of this
 * state is static, a second call made before the first finishes replaces the dialog, callback and
 * file name that the first call's completion will use.
 */
package cn.brivara.global.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.iceteck.silicompressorr.SiliCompressor;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.cordova.CallbackContext;

/**
 * 进行视频核心压缩工具类
 */
public class VideoUtils {

    /**
     * 文件保存时的时间样式
     */
    public static final String TIME_STYLE = "yyyyMMddHHmmss";
    /**
     * 视频压缩后保存的名字后缀
     */
    public static final String IMAGE_TYPE = ".mp4";
    // 视频保存的目录名
    private static final String FILES_NAME = "/MyVideo";
    /**
     * Must be assigned before compressVideo runs, because compressVideo calls methods on it at
     * once; amendRotateVideo sets it, so a direct compressVideo call before any amendRotateVideo
     * call throws NullPointerException.
     */
    private static ProgressDialog pd;
    /**
     * Set just before the worker thread starts; the 103 branch subtracts it to log the elapsed
     * time.
     */
    private static long startTime;
    /**
     * 视频保存路径
     */
    public static String LOCAL_PATH = "";
    /**
     * 视频压缩进入后保存的名字
     */
    private static String fileName = "";
    /**
     * The field has the same name as its type, so inside this class the bare name CallbackContext
     * in an expression means this field; it is the callback the 103 branch passes to echo.
     */
    private static CallbackContext CallbackContext;
    /**
     * 底层视频压缩需要的一些量化比例
     */
    public static final int[] ENCODING_BITRATE_LEVEL_ARRAY = {
            500000,
            800000,
            1000000,
            1200000,
            1600000,
            2000000,
            2500000,
            4000000,
            8000000,
    };
    /**
     * Message 100 reads this as a fraction and scales it to the dialog's 0 to 100 range, so 0.42f
     * shows 42.
     */
    private static float percentage;

    /**
     * Private so that no instances are made; every member is static.
     */
    private VideoUtils() {
    }

    /**
     * 进行视频校正压缩方法
     */
    public static void amendRotateVideo(String result, Context mContext, CallbackContext callbackContext, ProgressDialog progressDialog) {
        // These are kept in static fields because the static handler needs them when the worker
        // thread finishes.
        pd = progressDialog;
        CallbackContext = callbackContext;
        LOCAL_PATH = getPhoneRootPath(mContext) + FILES_NAME;
        // 根据时间戳创建文件名
        SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_STYLE, Locale.getDefault());
        // Names have second precision, so two calls within the same second get the same fileName.
        String filetime = dateFormat.format(new Date(System.currentTimeMillis()));
        fileName = "/" + filetime + IMAGE_TYPE;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(result);
        // extractMetadata returns null when the key is missing, and Float.parseFloat(null) then
        // throws NullPointerException; width and height are only logged here.
        float videoWidth = Float.parseFloat(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        float videoHeight = Float.parseFloat(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        Log.d("ZCD", "videoWidth" + videoWidth + "----" + videoHeight);
        // 判断文件夹是否存在
        File file = new File(LOCAL_PATH);
        // Both branches make the same compressVideo call; the only difference is creating the
        // directory first when it is missing.
        if (!file.exists()) {
            Log.i("ZCD", "111不文件存在");
            file.mkdirs();
            compressVideo(mContext, result,handler);
        } else {
            compressVideo(mContext, result,handler);
        }
    }

    /**
     * 根据等级获取压缩码率
     *
     * @param encodingBitrateLevel 码率等级
     * @return 对应的码率
     */
    private static int getEncodingBitrateLevel(int encodingBitrateLevel) {
        // Indexes the array directly, so any level outside 0 to 8 throws
        // ArrayIndexOutOfBoundsException.
        return ENCODING_BITRATE_LEVEL_ARRAY[encodingBitrateLevel];
    }

    /**
     * 进入文件的大小
     *
     * @param f 文件
     * @return long 值
     */
    private static long getFileSize(File f) {
        // For a local regular file, available() on a fresh stream reports the remaining bytes,
        // which is the file length as an int; a missing file is created empty and 0 is returned,
        // and any exception also yields 0.
        long size = 0;
        try {
            if (f.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(f);
                size = fis.available();
            } else {
                f.createNewFile();
                Log.e("获取文件大小", "文件不存在!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 文件的格式显示
     *
     * @param fileSize 传入的大小
     * @return 返回的大小和格式
     */
    public static String getFormatSize(double fileSize) {
        // Uses units of 1024 with no KB tier: 500 gives "500.0B", 5242880 gives "5.00MB", and 2048
        // is 0.00195 MB, which rounds half-up to "0.00MB".
        double kiloByte = fileSize / 1024;
        if (kiloByte < 1) {
            return fileSize + "B";
        }

        double megaByte = kiloByte / 1024;
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(megaByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(gigaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }

        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
    }


    /**
     * 获取手机SD卡的主路径地址
     */
    private static String getPhoneRootPath(Context mContext) {
        String bbmPath = "";
        // Uses the app's external cache when shared storage is mounted or is built in, and
        // otherwise the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            bbmPath = mContext.getExternalCacheDir().getPath();
        } else {
            bbmPath = mContext.getCacheDir().getPath();
        }
        return bbmPath;
    }
    /**
     * 将压缩后的视频路径回传给调用方，路径为空时回传错误
     */
    private static void echo(String videoPaht, CallbackContext callbackContext) {
        // The 103 branch always passes the non-empty LOCAL_PATH + fileName, so that call always
        // reaches success.
        if (videoPaht != null && videoPaht.length() > 0) {
            callbackContext.success(videoPaht);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
    /**
     * 处理压缩进度与结果的消息
     */
    static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Handler(Callback) binds to the looper of the thread that first loads VideoUtils, so
            // these branches run on that thread, while the worker thread only sends messages.
            switch (msg.what) {
                case 100://进度
                    pd.setMax(100);
                    pd.setProgress((int) (percentage * 100));
                    break;
                case 101://取消压缩
                    pd.dismiss();
                    Log.i("日志", "压缩取消了");
                    break;
                case 102:
                    pd.dismiss();
                    break;
                case 103://压缩成功
                    pd.dismiss();
                    String pathlocal=LOCAL_PATH+fileName;
                    File newFile = new File(pathlocal);
                    // getFileSize creates the file if it is missing, in which case the logged size
                    // is "0.0B".
                    String compressionSize = getFormatSize(getFileSize(newFile));
                    Log.i("日志", "压缩后视频大小:" + compressionSize);
                    // Whole seconds, truncated, so 7900 ms logs as 7.
                    long recordTime = (System.currentTimeMillis() - startTime) / 1000;
                    Log.i("日志", "压缩用时：" + (int) recordTime + "秒");
                    Log.i("日志", "压缩完成");
                    Log.d("ZCD", "log压缩"+pathlocal);
                    echo(pathlocal,CallbackContext);
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });
    /**
     * 视频压缩核心方法
     * @param mContext 上下文
     * @param videoPath 视频的路径
     * @param handler 接收压缩结果的消息处理器
     */
    public static void compressVideo(final Context mContext, final String videoPath, Handler handler){
        // The handler parameter hides the static field of the same name, so completion goes to
        // whichever handler the caller passes. LOCAL_PATH, fileName and pd must already be set by
        // amendRotateVideo.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        float videoWidth = Float.parseFloat(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        float videoHeight = Float.parseFloat(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        Log.d("ZCD", "(int)videoWidth,(int)videoHeight" + (int)videoWidth+(int)videoHeight+ "videoWidth"+videoWidth + "videoHeight"+videoHeight);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置进度条的形式为圆形转动的进度条
        pd.setCancelable(false);//设置是否可以通过点击Back键取消
        pd.setTitle("处理中...");
        pd.setInverseBackgroundForced(true);
        pd.show();
        startTime = System.currentTimeMillis();

        new Thread() {
            public void run() {
                try {
                    // The library writes its output into LOCAL_PATH and returns that path; the
                    // fixed 480, 360 and 150000 arguments set the output size and bitrate for
                    // every call.
                    String mNewPath = SiliCompressor.with(mContext).compressVideo(videoPath, LOCAL_PATH,480, 360, 150000);
                    File file=new File(mNewPath);
                    // Gives the output the timestamped name chosen in amendRotateVideo, which is
                    // the path that the 103 branch reports.
                    file.renameTo(new File(LOCAL_PATH + fileName));
                    // Sends the message to the handler's looper thread, so the dialog and the
                    // callback are handled there and not on this worker thread.
                    handler.sendEmptyMessage(103);
                } catch (final URISyntaxException e) {
                    // The dialog and the toast are shown from the handler's (main) thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(mContext, "处理失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
