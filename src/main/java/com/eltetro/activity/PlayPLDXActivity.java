/*
 * Plays a course video in a PLVideoView from a URL taken from the JsonData intent extra, limits
 * forward seeking until the video counts as finished, and posts the watched position back to a
 * server. onCreate reads the extras, builds the player and its listeners in initData, then creates
 * the OkHttp client. The player's info callbacks drive a delayed start poller, a one-time seek
 * back to the saved progress and a prompt when not on WiFi. Saving goes through a dialog, an
 * asynchronous form POST and mHandler, which shows the result on the main thread and closes the
 * activity. progress, videotime, isFinish, canForward and awaitingStart are state shared across
 * these callbacks.
 */
package com.eltetro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivara.global.core.util.Log;
import cn.brivara.global.umap39.BuildConfig;
import cn.brivara.global.umap39.plugin.UMAPClient;
import cn.brivara.global.utils.Config;
import cn.brivara.global.utils.UserBehaviorUtils;
import cn.brivara.global.widget.MediaController;
import cn.gov.gsdj.app.R;

import com.alibaba.fastjson.JSON;
import com.nordnetab.chcp.main.utils.EmailUtil;
import com.orhanobut.logger.Logger;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoView;

import java.io.File;
import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in initData as the video view's info and buffering listener, so onInfo and
 * onBufferingUpdate below receive player events.
 */
public class PlayPLDXActivity extends Activity implements PLOnInfoListener, PLOnBufferingUpdateListener {
    protected static final String TAG = null;
    /**
     * 视频类型总进度，已播放的进度，分数路径(保持与详情页格式统一，用于获取时间),播放URL
     */
    private String videotime, scoreUrl, isIntegral;
    private Uri uri;
    private PLVideoView mVideoView;

    private MediaController mediaController;

    private long mExitTime = 0;
    /**
     * Watched position in whole seconds, computed by getCurrentTime and sent by toSave(false).
     */
    private long currentTime;
    private int progress;//提交的视频已播放进度
    private String flashUrl, videoUrl;

    private ProgressBar pb;

    private TextView downloadRateView, loadRateView, saveButton;
    /**
     * Set from the argument the prepared callback receives.
     */
    private int duration;
    private RelativeLayout titleLy;
    private ImageView backImg;

    private boolean prepared = false;//记录视频时候开始播放
    private boolean showAlert = true;//用来控制非WiFi环境下是否弹出提示框，默认是true
    private String jsonData;
    private long startTime = 0;
    private String score = "";
    private boolean isFinish = false;//记录视频是否已学完
    private String canForward = "0";//快进设置
    /**
     * True until playback is known to have started; it is cleared by the start poller or by the
     * rendering-start event, and it decides whether a connection event schedules the poller.
     */
    private boolean awaitingStart = true;
    private int mRotation = 0;

    /**
     * 延时检测并启动播放
     */
    Handler handler = new Handler();
    /**
     * Scheduled 1.5 s after the player reports a connection; it can start playback only when
     * showAlert is false, that is when no mobile-data prompt is pending.
     */
    Runnable startPoller = new Runnable() {

        @Override
        public void run() {
            // Starts playback at most once, because awaitingStart is cleared after the first start. The
            // task reposts itself every 1.5 s whatever the branch, so it keeps running until
            // onInfo case 3 or onDestroy removes it.
            if (awaitingStart && !showAlert) {
                Log.d("ZCD", "132222" + awaitingStart + showAlert);
                mVideoView.start();
                awaitingStart = false;
            } else {
                Log.d("ZCD", "4332323" + awaitingStart);
            }
            handler.postDelayed(this, 1500);
        }
    };
    /**
     * 提交进度结果处理
     */

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 100 comes from a failed or non-2xx save and 200 from a successful one; both
            // show a toast and finish, so every save that gets an answer closes the player. The
            // handler is created with the activity on the main thread, which lets the OkHttp
            // callbacks hand results to UI code.
            switch (msg.what) {
                case 100:
                    Toast.makeText(PlayPLDXActivity.this, "提交进度失败", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 200:
                    Toast.makeText(PlayPLDXActivity.this, "提交进度成功", Toast.LENGTH_SHORT).show();
                    // Only a successful save calls back through UMAPClient.
                    UMAPClient.sendCallBack();
                    finish();
                    break;


            }
        }
    };
    /**
     * 是否直播流
     */
    private boolean mIsLiveStreaming;
    /**
     * 时间格式化
     */
    StringBuilder mFormatBuilder;
    Formatter mFormatter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_playpld);

        getExtras();

        // The builder is shared with mFormatter, and stringForTime clears it before each use.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        //判断当前是否看完
        if (videotime != null) {
            // progress and videotime are compared in the same unit, seconds, since progress is
            // later multiplied by 1000 for seekTo; for example progress 300 with videotime "300"
            // marks the video finished.
            if (progress >= Integer.parseInt(videotime)) {
                isFinish = true;
            }
        }
        initData();
        // initData finishes the activity when the play URL is empty, before mediaController is
        // created, so returning here keeps the play switch from being set on a controller that
        // does not exist.
        if (isFinishing()) return;
        initOkHttpClient();
        // The controller's full-screen switch toggles the screen orientation through onSwitch.
        mediaController.setPlaySwitch(new MediaController.PlaySwitch() {
            @Override
            public void onPlaySwitch() {
                onSwitch();
            }
        });

    }

    private void getExtras() {
        try {
            // Every field comes from the contactData object inside the JsonData extra, in this
            // order; bad JSON or a missing key is caught and leaves that field and all later ones
            // unset, for example a null flashUrl, which initData then rejects as an invalid
            // address.
            Bundle bundle = this.getIntent().getExtras();
            jsonData = bundle.getString("JsonData");
            JSONObject json = new JSONObject(jsonData);
            JSONObject contactData = (JSONObject) json.get("contactData");
            flashUrl = contactData.get("playVideoUrl").toString();
            videotime = contactData.get("videotime").toString();
            // progress is read as an int, while videotime stays a string and is parsed in
            // onCreate.
            progress = contactData.getInt("progress");
            videoUrl = contactData.get("videoUrl").toString();
            scoreUrl = contactData.get("scoreUrl").toString();
            isIntegral = contactData.get("isIntegral").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        mVideoView = (PLVideoView) findViewById(R.id.buffer);
        pb = (ProgressBar) findViewById(R.id.probar);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);
        titleLy = (RelativeLayout) findViewById(R.id.title_layout);
        backImg = (ImageView) findViewById(R.id.back_img);
        saveButton = (TextView) findViewById(R.id.bc_tv);
        //判断播放URL是否为空
        if (StringUtils.isEmpty(flashUrl)) {
            Toast.makeText(this, "无效地址", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // mediacodec defaults to 1 when the intent gives none and goes to the player unchanged;
        // log-level becomes 5 when logging is disabled, else 0.
        int codec = getIntent().getIntExtra("mediaCodec", 1);
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 100000);
        options.setInteger("live-streaming", mIsLiveStreaming ? 1 : 0);
        options.setInteger("mediacodec", codec);
        boolean disableLog = getIntent().getBooleanExtra("disable-log", false);
        options.setInteger("log-level", disableLog ? 5 : 0);

        boolean cache = getIntent().getBooleanExtra("cache", false);
        // mIsLiveStreaming is never assigned in this class, so it stays false: the cache directory
        // is used whenever the cache extra is true, and the start position is always set.
        if (!mIsLiveStreaming && cache) {
            options.setString("cache-dir", Config.DEFAULT_CACHE_DIR);
        }

        if (!mIsLiveStreaming) {
            int startPos = getIntent().getIntExtra("start-pos", 0);
            // start-pos is given in seconds and the option takes milliseconds, so 12 becomes
            // 12000.
            options.setInteger("start-position", startPos * 1000);
        }
        mVideoView.setAVOptions(options);
        uri = Uri.parse(flashUrl);
        mediaController = new MediaController(this, !mIsLiveStreaming, mIsLiveStreaming);

        mVideoView.setVideoURI(uri);
        // With canForward "0", an unfinished video has forward seeking turned off and keeps the
        // save button, while a finished one hides the button and tells the user it is finished.
        if (canForward.equals("1")) {
            //允许滑动
            saveButton.setVisibility(View.GONE);
        } else {
            //禁止快进操作
            if (!isFinish) {
                mediaController.setCanSeekForward(false);
            } else {
                saveButton.setVisibility(View.GONE);
                Toast.makeText(PlayPLDXActivity.this, "当前视频已学完", Toast.LENGTH_SHORT).show();
            }
        }
        // Debug builds turn forward seeking back on after the rules above.
        if (BuildConfig.isDebug && mediaController != null)
            mediaController.setCanSeekForward(true);

        mVideoView.setMediaController(mediaController);

        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnBufferingUpdateListener(this);

        mVideoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int prepareTime) {
                // prepared and startTime are what onDestroy uses to decide whether to report watch
                // time; startTime is the wall-clock time in milliseconds at preparation.
                duration = prepareTime;
                prepared = true;
                startTime = System.currentTimeMillis();
                Log.d("ZCD", "startTime" + startTime / 1000);
            }
        });
        mVideoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                // The dialog cannot be dismissed without a choice: yes posts the whole videotime
                // as progress, no closes the player without saving.
                if (!canForward.equals("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PlayPLDXActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("当前视频已播完，是否保存进度？");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            toSave(true);
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                }

            }
        });

        /**
         * 返回键
         */
        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PlayPLDXActivity.this.finish();
            }
        });
        /**
         * 保存键
         */
        saveButton.setOnClickListener(new View.OnClickListener() {
            // Saves the current position rather than the total, and only after confirmation.
            @Override
            public void onClick(View v) {
                //保存当前进度
                new AlertDialog.Builder(PlayPLDXActivity.this)
                        .setTitle("提示")
                        .setMessage("是否保存视频进度？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                toSave(false);
                                dialogInterface.dismiss();
                            }
                        })
                        .create().show();
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses and resumes with the activity; onResume also runs right after onCreate.
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The start poller reposts itself, so it must be removed here or it would keep firing after
        // the activity is destroyed.
        handler.removeCallbacks(startPoller);
        mVideoView.stopPlayback();
        // Playing time is reported only when canForward is "0" and the player prepared.
        if (canForward.equals("0") && prepared) {//非强制

            UserBehaviorUtils.postVideoTime(PlayPLDXActivity.this, startTime);

        }
    }

    /**
     * @param progress 提交进度
     */
    private void saveProgress(String progress) {
        // Each save parses the stored jsonData again, so it starts from the original sendData with
        // only progress replaced. fastjson turns sendData into a Map, and each entry becomes one
        // form field, posted to videoUrl with the client built in initOkHttpClient.
        try {
            JSONObject json = new JSONObject(jsonData);
            JSONObject sendData = (JSONObject) json.get("sendData");
            sendData.put("progress", progress);

            Map map = (Map) JSON.parse(sendData.toString());
            FormBody.Builder builder = new FormBody.Builder();
            for (Object key : map.keySet()) {
                Log.d("ZCD", "key" + key.toString() + "value" + map.get(key).toString());

                builder.add(key.toString(), map.get(key).toString());
            }
            FormBody body = builder.build();
            final Request request = new Request.Builder().url(videoUrl).post(body).build();

            // The call runs off the main thread, so results go through mHandler rather than
            // touching views here.
            mOkHttpClient.newCall(request).enqueue(new Callback() {

                // OkHttp calls onResponse for any HTTP status the server returns, so only a 2xx
                // status sends message 200; an error status such as 500 sends 100. onFailure
                // covers transport errors such as a timeout or no connection.
                @Override
                public void onResponse(Call call, Response response) {
                    if (!response.isSuccessful()) {
                        mHandler.sendEmptyMessage(100);
                        return;
                    }
                    Log.d("ZCD", "提交成功");

                    mHandler.sendEmptyMessage(200);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    mHandler.sendEmptyMessage(100);

                }
            });
        } catch (JSONException e) {
            // Bad jsonData or a missing sendData key is only printed; no request is made, no
            // message reaches mHandler, and the activity stays open.
            e.printStackTrace();
        }
    }


    /*
    *设置进度显示的格式
    * */

    private String stringForTime(int timeMs) {

        // Fractions of a second are dropped, so 3725999 ms gives 3725 s.
        int totalSeconds = timeMs / 1000;


        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // For example 3725 s splits into 1 hour, 2 minutes and 5 seconds.
        int hours = totalSeconds / 3600;


        // mFormatter appends to mFormatBuilder, so without clearing it each result would also
        // contain every earlier one.
        mFormatBuilder.setLength(0);


        // Hours appear only when non-zero: 3725000 ms gives "1:02:05", and 65000 ms gives "01:05".
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }

    }

    /**
     * whole true sends videotime unchanged; false sends the furthest watched second found by
     * getCurrentTime.
     */
    public void toSave(boolean whole) {
        //true保存视频总进度，false保存当前播放进度
        if (whole) {
            saveProgress(videotime);
        } else {
            getCurrentTime();

            saveProgress("" + currentTime);

        }

    }

    /**
     * 获取当前播放进度
     */
    private void getCurrentTime() {
        Logger.d(mVideoView.getCurrentPosition());
        Logger.d(mediaController.getMaxPosition());
        // The larger of the player position and the controller's max position is used, so the
        // saved value is never below the controller's max position.
        String time = stringForTime((int) (mVideoView.getCurrentPosition() >= mediaController.getMaxPosition() ?
                mVideoView.getCurrentPosition() : mediaController.getMaxPosition())); //只取最大值
        String[] parts = time.split(":");
        // 按时、分、秒换算成总秒数
        currentTime = 0;
        // The formatted time is turned back into seconds, for example "1:02:05" gives
        // (1*60+2)*60+5 = 3725 and "01:05" gives 65, which equals the milliseconds divided by
        // 1000.
        for (String part : parts) {
            currentTime = currentTime * 60 + Long.parseLong(part);
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        // Back closes the player at once with no save prompt; onDestroy still reports watch time.
        this.finish();
        return;
    }


    @Override
    public void onInfo(int what, int extra) {
        switch (what) {
            // A connection schedules the poller only while awaitingStart is true, so a later
            // reconnect after playback has started does not.
            case MEDIA_INFO_CONNECTED:
                if (awaitingStart) {
                    Log.d("ZCD", "555555");
                    handler.postDelayed(startPoller, 1500);
                }
                break;
            case MEDIA_INFO_VIDEO_RENDERING_START: {
                // Rendering start counts only when the player is actually playing; otherwise
                // nothing changes.
                if (mVideoView.isPlaying()) {
                    awaitingStart = false;
                    handler.removeCallbacks(startPoller);//停止延时检测
                    if (NetworkUtils.isWifi(this)) {//是WiFi，可以不作处理
                        if (!isFinish && canForward.equals("0")) {
                            // progress is in seconds, so 300 seeks to 300000 ms; finished videos
                            // are not moved.
                            mVideoView.seekTo(progress * 1000);//恢复播放进度
                        }
                        // Returning here skips the progress bar and rate views below, so on WiFi
                        // they are not shown.
                        return;

                    } else {//不是WiFi，需要弹出提示框
                        // With showAlert true, playback pauses until the user chooses: cancel
                        // closes the player, and confirm resumes and applies the same resume seek
                        // as on WiFi.
                        if (showAlert) {
                            mVideoView.pause();
                            new AlertDialog.Builder(this)
                                    .setCancelable(false)
                                    .setTitle("提示")
                                    .setMessage("当前为非WiFi环境，正在使用3G/4G流量")
                                    .setNegativeButton("取消",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();//用户点击取消，退出播放
                                                    finish();
                                                }
                                            })
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    mVideoView.start();//用户继续播放，非WiFi环境下继续加载并播放
                                                    if (!isFinish && canForward.equals("0")) {
                                                        mVideoView.seekTo(progress * 1000);
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                        }

                    }
                    // The progress bar and empty rate labels stay visible until MEDIA_INFO_LOADED
                    // hides them, and onBufferingUpdate fills loadRateView in the meantime.
                    pb.setVisibility(View.VISIBLE);
                    downloadRateView.setText("");
                    loadRateView.setText("");
                    downloadRateView.setVisibility(View.VISIBLE);
                    loadRateView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case MEDIA_INFO_LOADED:
                pb.setVisibility(View.GONE);
                downloadRateView.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 监听播放状态
     */
    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {

        @Override
        public boolean onError(int errorCode) {

            // Handled cases end by finishing the activity and returning true, except seek failure,
            // which returns true and keeps the activity open, and IO error, which shows a toast
            // and returns false without finishing.
            switch (errorCode) {

                case ERROR_CODE_OPEN_FAILED://播放器打开失败
                    Log.d("ZCD", "failed to open player !");
                    Toast.makeText(PlayPLDXActivity.this, "播放器打开失败", Toast.LENGTH_SHORT).show();
                    break;

                case -4://拖动失败
                    Log.d("ZCD", "failed to seek !");
                    return true;
                case -2003://硬解失败
                    Toast.makeText(PlayPLDXActivity.this, "硬解失败", Toast.LENGTH_SHORT).show();
                    Log.d("ZCD", "failed to cache url !");
                    break;
                case ERROR_CODE_IO_ERROR://网络异常
                    Log.d("ZCD", "IO Error!");
                    Toast.makeText(PlayPLDXActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return false;
                case -5://预加载失败
                    Toast.makeText(PlayPLDXActivity.this, "预加载失败", Toast.LENGTH_SHORT).show();
                    Log.d("ZCD", "failed to cache url !");
                    break;
                default:
                    Log.d("ZCD", "unknown error !");
                    break;
            }
            finish();
            return true;
        }
    };

    public void onSwitch() {

        // Any orientation other than landscape or portrait leaves the requested orientation
        // unchanged.
        int orientation = this.getResources().getConfiguration().orientation; //获取当前方向
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏  
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏  
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // The percentage is shown with a percent sign, so 42 becomes "42%".
        loadRateView.setText(percent + "%");
    }


    /**
     * 发送邮件
     *
     * @param title
     * @param body
     */
    public void sendMail(final String title, final String body) {
        // Mail is sent on a new thread because Android forbids network work on the main thread;
        // failures are only printed, and the caller gets no result.
        new Thread(new Runnable() {

            @Override
            public void run() {
                EmailUtil emailUtil = new EmailUtil();
                try {
                    emailUtil.sendMail(
                            "sender@mail.example",
                            "sender@mail.example",
                            "smtp.mxhichina.com",
                            "sender@mail.example", "PASSWORD_PLACEHOLDER", title,
                            body, null);
                } catch (Exception e) {

                    e.printStackTrace();
                }


            }
        }).start();

    }

    /**
     * Created in initOkHttpClient during onCreate; saveProgress relies on it being set.
     */
    protected OkHttpClient mOkHttpClient;

    private void initOkHttpClient() {
        File sdcache = this.getExternalCacheDir();
        // 10 * 1024 * 1024 = 10485760 bytes of HTTP response cache, kept in the app's external
        // cache directory.
        int cacheSize = 10 * 1024 * 1024;
        // Connecting times out after 15 s and reading or writing after 20 s; a timeout reaches the
        // onFailure callback in saveProgress, which sends message 100.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(sdcache.getAbsoluteFile(), cacheSize));
        mOkHttpClient = builder.build();
    }

    private void getIntegral() {
    }

    private void getVideoIntegral() {
    }

}
