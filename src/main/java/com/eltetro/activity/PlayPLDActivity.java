/*
 * Plays the video named by the "flashUrl" intent extra in a PLVideoView and reports viewing
 * progress and elapsed time to remote endpoints. onCreate copies the intent extras into fields and
 * sets isFinish from saved progress versus videotime; initData then builds the player options,
 * seek limits, buttons and player listeners. Player callbacks drive the rest: onPrepared records
 * startTime and sets prepared, and onInfo schedules startPoller on connect. On first rendering,
 * onInfo seeks to the saved position or, off Wi-Fi, pauses behind a confirmation dialog. Leaving
 * through back, the back image or the save dialogs posts progress via saveProgress and points via
 * getIntegral, with points gated on prepared.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivara.global.umap39.BuildConfig;
import cn.brivara.global.utils.Config;
import cn.brivara.global.utils.UserBehaviorUtils;
import cn.brivara.global.widget.MediaController;
import cn.gov.gsdj.app.R;

import com.elvishew.xlog.XLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nordnetab.chcp.main.utils.EmailUtil;
import com.orhanobut.logger.Logger;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoView;

import java.util.Formatter;
import java.util.Locale;

public class PlayPLDActivity extends Activity implements PLOnInfoListener, PLOnBufferingUpdateListener {
    protected static final String TAG = null;
    private String accessToken;
    private ImageView backImg;
    private TextView saveButton;
    private String classify;
    private String collective;
    private String content;
    private String createdate;
    /**
     * Whole seconds filled in by getCurrentTime just before toSave(false) sends it as the progress
     * value.
     */
    private long currentTime;
    private TextView downloadRateView;
    /**
     * Holds the preparedTime argument of onPrepared.
     */
    private int duration;
    private String flashUrl;
    private String imageUrl;
    private String infoid;
    private String isIntegral;
    private String isSave;
    private TextView loadRateView;
    /**
     * Shared buffer behind mFormatter; stringForTime empties it before each format so results do
     * not pile up.
     */
    StringBuilder mFormatBuilder;
    Formatter mFormatter;
    /**
     * True only when the "liveStreaming" int extra equals 1; it switches the player to live mode
     * and suppresses the cache directory and start position.
     */
    private boolean mIsLiveStreaming;
    private PLVideoView mVideoView;
    private MediaController mediaController;
    private ProgressBar pb;
    private String poolId;
    /**
     * Saved position in seconds: onInfo seeks to progress * 1000 ms, and onCreate compares it with
     * videotime to set isFinish.
     */
    private int progress;
    private String scoreUrl;
    private String score = "";
    private String title;
    private RelativeLayout titleLy;
    private String type;
    private Uri uri;
    private String videoUrl;
    /**
     * Duration as a string; onCreate parses it as an int, and toSave(true) sends it unchanged as
     * the progress.
     */
    private String videotime;
    private long mExitTime = 0;
    private int mRotation = 0;
    /**
     * Set in onPrepared; getIntegral and postVideoTime run only when it is true.
     */
    private boolean prepared = false;
    /**
     * Starts true; while true, startPoller will not start playback and the render-start branch in
     * onInfo shows the mobile-data dialog.
     */
    private boolean showAlert = true;
    /**
     * Wall-clock milliseconds at prepare time, the base for getIntegral's elapsed seconds and for
     * postVideoTime.
     */
    private long startTime = 0;
    /**
     * True when saved progress already reaches videotime; it hides the save button and skips the
     * resume seek.
     */
    private boolean isFinish = false;
    /**
     * The value "1" lets the viewer seek freely, hides the save button and skips the completion
     * dialog; any other value, including the default "0", restricts forward seeking.
     */
    private String canForward = "0";
    /**
     * Cleared once playback has started, either by startPoller or when the first frame renders
     * while playing.
     */
    private boolean awaitingStart = true;
    /**
     * Created during construction on the main thread, so posted runnables such as startPoller run
     * on the UI thread and may touch mVideoView.
     */
    Handler handler = new Handler();
    /**
     * Checks every 1500 ms and starts playback once, only when awaitingStart is set and showAlert is
     * clear. It keeps rescheduling until removed by state 3 in onInfo or by onDestroy.
     */
    Runnable startPoller = new Runnable() {
        @Override
        public void run() {
            if (awaitingStart && !showAlert) {
                XLog.tag("132222").d(awaitingStart);
                XLog.tag("132223").d(showAlert);
                mVideoView.start();
                awaitingStart = false;
            } else {
                XLog.tag("4332323").d(awaitingStart);
            }
            handler.postDelayed(this, 1500);
        }
    };

    /**
     * 播放出错时回调，除网络异常和拖动失败外均关闭当前页面
     */
    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            XLog.tag("出现错误").d(errorCode);
            switch
                    (errorCode) {
                // A network error only shows a toast and returns false without reaching finish(),
                // so the page stays open.
                case ERROR_CODE_IO_ERROR:
                    XLog.tag("网络异常").d("IO Error!");
                    Toast.makeText(PlayPLDActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return false;
                case ERROR_CODE_OPEN_FAILED:
                    XLog.tag("播放器打开失败").d("failed to open player !");
                    Toast.makeText(PlayPLDActivity.this, "播放器打开失败", Toast.LENGTH_SHORT).show();
                    break;

                // Cases ending in break fall through to finish() below and report the error as
                // handled.
                case -2003:
                    XLog.tag("硬解失败").d("failed to cache url !");
                    Toast.makeText(PlayPLDActivity.this, "硬解失败", Toast.LENGTH_SHORT).show();
                    break;

                case -5:
                    Toast.makeText(PlayPLDActivity.this, "预加载失败", Toast.LENGTH_SHORT).show();
                    XLog.tag("预加载失败").d("failed to cache url !");
                    break;
                // A failed seek is logged and reported handled without closing the page.
                case -4:
                    XLog.tag("拖动失败").d("failed to seek !");
                    return true;
                default:
                    XLog.tag("未知错误").d(errorCode);
                    break;
            }
            finish();
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*取消屏幕休眠*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_playpld);
        // Must precede initData, which reads flashUrl, canForward and mIsLiveStreaming from the
        // fields set here.
        getExtras();
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // For example, progress 300 with videotime "300" sets isFinish; a videotime that is not
        // numeric makes parseInt throw NumberFormatException.
        if (videotime != null) {
            if (progress >= Integer.parseInt(videotime)) {
                isFinish = true;
            }
        }
        initData();
        // initData finishes before creating mediaController when the address is empty, so
        // returning here keeps setPlaySwitch from being called on null.
        if (isFinishing()) return;
        // The controller's switch button toggles screen orientation through onSwitch.
        mediaController.setPlaySwitch(new MediaController.PlaySwitch() {
            @Override
            public void onPlaySwitch() {
                onSwitch();
            }
        });
    }

    /**
     * Posts "learning" points for the seconds elapsed since prepare. The result is only logged,
     * and any exception thrown while building or sending the request is swallowed.
     */
    private void getIntegral() {
        long endTime = System.currentTimeMillis();
        //相减（结束-开始），换算为秒
        long elapsedSeconds = (endTime - startTime) / 1000;
        // Integer division truncates; for example, startTime 1000000 and endTime 1095500 give 95.
        String sum = String.valueOf(elapsedSeconds);
        XLog.tag("sum").d(sum);
        try {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("access_token", accessToken);
            params.addBodyParameter("ruleCode", "learning");
            params.addBodyParameter("appId", "1016");
            params.addBodyParameter("sum", sum);
            // The pool id is preferred as the business key, with infoid used when poolId is empty;
            // a null poolId throws here and the catch drops the request.
            if (poolId.equals("")) {
                params.addBodyParameter("biz", infoid);
            } else {
                params.addBodyParameter("biz", poolId);
            }
            // The send is asynchronous, so the caller's finish() does not wait for the response.
            httpUtils.send(HttpRequest.HttpMethod.POST, scoreUrl, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    XLog.tag("sumsum").d(sum);
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * If the intent has no extras bundle, the first getExtras() call throws and the catch leaves
     * this and every later field at its default.
     */
    private void getExtras() {
        try {
            mIsLiveStreaming = getIntent().getIntExtra("liveStreaming", 0) == 1;
            infoid = this.getIntent().getExtras().getString("infoId");
            accessToken = this.getIntent().getExtras().getString("accessToken");
            poolId = this.getIntent().getExtras().getString("poolId");
            score = this.getIntent().getExtras().getString("score");
            createdate = this.getIntent().getExtras().getString("createdate");
            title = this.getIntent().getExtras().getString("title");
            flashUrl = this.getIntent().getExtras().getString("flashUrl");
            XLog.tag("flashUrl").d(flashUrl);
            videotime = this.getIntent().getExtras().getString("videotime");
            imageUrl = this.getIntent().getExtras().getString("imageUrl");
            content = this.getIntent().getExtras().getString("content");
            classify = this.getIntent().getExtras().getString("classify");
            collective = this.getIntent().getExtras().getString("collective");
            type = this.getIntent().getExtras().getString("type");
            isSave = this.getIntent().getExtras().getString("isSave");
            // A missing "progress" key yields 0, which resumes from the start.
            progress = this.getIntent().getExtras().getInt("progress");
            // Falls back to "0", the restricted mode, when the key is absent.
            canForward = this.getIntent().getExtras().getString("canForward", "0");
            videoUrl = this.getIntent().getExtras().getString("videoUrl");
            scoreUrl = this.getIntent().getExtras().getString("scoreUrl");
            isIntegral = this.getIntent().getExtras().getString("isIntegral");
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
        // An empty address closes the page before any player setup, and onCreate checks
        // isFinishing() for this case.
        if (StringUtils.isEmpty(flashUrl)) {
            Toast.makeText(this, "无效地址", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The codec mode comes from the "mediaCodec" extra, defaulting to 1 when absent.
        int mediaCodecType = getIntent().getIntExtra("mediaCodec", 1);
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 100 * 1000);
        options.setInteger("live-streaming", mIsLiveStreaming ? 1 : 0);
        options.setInteger("mediacodec", mediaCodecType);
        boolean disableLog = getIntent().getBooleanExtra("disable-log", false);
        options.setInteger("log-level", disableLog ? 5 : 0);
        boolean cache = getIntent().getBooleanExtra("cache", false);
        // Caching to the configured directory applies only to on-demand streams when the "cache"
        // extra is true.
        if (!mIsLiveStreaming && cache) {
            options.setString("cache-dir", Config.DEFAULT_CACHE_DIR);
        }
        if (!mIsLiveStreaming) {
            // The "start-pos" extra is in seconds and the option takes milliseconds; for example,
            // 30 becomes 30000.
            int startPos = getIntent().getIntExtra("start-pos", 0);
            options.setInteger("start-position", startPos * 1000);
        }

        mVideoView.setAVOptions(options);
        uri = Uri.parse(flashUrl);
        // Seeking controls are enabled for on-demand playback and the live flag is passed through.
        mediaController = new MediaController(this, !mIsLiveStreaming, mIsLiveStreaming);
        mVideoView.setVideoURI(uri);
        // In restricted mode an unfinished video blocks forward seeking, while a finished one
        // hides the save button and announces completion instead.
        if (canForward.equals("1")) {
            saveButton.setVisibility(View.GONE);
        } else {
            if (!isFinish) {
                mediaController.setCanSeekForward(false);
            } else {
                saveButton.setVisibility(View.GONE);
                Toast.makeText(this, "当前视频已学完", Toast.LENGTH_SHORT).show();
            }

        }
        // Debug builds re-enable forward seeking whatever the branch above decided.
        if (BuildConfig.isDebug) {
            if (mediaController != null) {
                mediaController.setCanSeekForward(true);
            }
        }
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                // The prepared time is kept as duration, and startTime is reset on every prepare
                // so elapsed time counts from the latest one.
                duration = preparedTime;
                prepared = true;
                startTime = System.currentTimeMillis();
                XLog.tag("startTime").d(startTime / 1000);
            }
        });
        mVideoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                // Only restricted videos ask on completion. Because the dialog cannot be
                // cancelled, the viewer must either save the whole videotime or close the page.
                if (!canForward.equals("1")) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(PlayPLDActivity.this);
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
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points are reported only while the video is unfinished, not freely seekable, and
                // already prepared. Without the prepared gate, startTime would still be 0 and the
                // elapsed time would count from the epoch.
                if (!isFinish && canForward.equals("0") && prepared) {
                    getIntegral();
                }
                finish();
            }
        });
        // Saves the farthest position reached rather than the full length; saveProgress closes the
        // page only when the upload succeeds.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(PlayPLDActivity.this).setTitle("提示").setMessage("是否保存视频进度？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toSave(false);
                        dialog.dismiss();
                    }
                }).create().show();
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
        // Pausing here lets onResume restart from the same position.
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first resume, so playback can begin before startPoller or onInfo start it.
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The poller is removed before the view is stopped so a pending run cannot call start() on
        // a stopped player.
        handler.removeCallbacks(startPoller);
        mVideoView.stopPlayback();
        // Only once the player prepared, since startTime is 0 before that.
        if (canForward.equals("0") && prepared)
            UserBehaviorUtils.postVideoTime(this, startTime);
    }


    /**
     * Sends every stored field plus the given progress, which is used both as "progress" and as
     * "currentTime". On success it shows a toast and awards points when isIntegral is "true" and
     * the player was prepared, then closes the page. On failure it shows a toast and the page
     * stays open.
     */
    private void saveProgress(String progress) {
        try {
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("access_token", accessToken);
            params.addBodyParameter("poolId", poolId);
            params.addBodyParameter("infoId", infoid);
            params.addBodyParameter("score", score);
            params.addBodyParameter("createdate", createdate);
            params.addBodyParameter("title", title);
            params.addBodyParameter("flashUrl", flashUrl);
            params.addBodyParameter("videotime", videotime);
            params.addBodyParameter("imageUrl", imageUrl);
            params.addBodyParameter("content", content);
            params.addBodyParameter("classify", classify);
            params.addBodyParameter("collective", collective);
            params.addBodyParameter("progress", progress);
            params.addBodyParameter("currentTime", progress);
            http.send(HttpRequest.HttpMethod.POST, videoUrl, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    XLog.tag("保存时间progress").d(progress);
                    Toast.makeText(PlayPLDActivity.this, "提交进度成功", Toast.LENGTH_SHORT).show();
                    if (isIntegral.equals("true")) {
                        if (prepared) {
                            getIntegral();
                        }
                    }
                    finish();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    XLog.tag("提交进度失败1").d(error.getMessage());
                    error.printStackTrace();
                    Logger.d(error.getExceptionCode());
                    Toast.makeText(PlayPLDActivity.this, "提交进度失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * @param timeMs 毫秒
     */
    private String stringForTime(int timeMs) {
        // For example, 3725000 ms gives 3725 s, so 1 hour, 2 minutes and 5 seconds, formatted
        // "1:02:05"; 125000 ms gives "02:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Without this reset, the shared Formatter would append to the previous result.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * With true it reports the full videotime; with false it reports the position computed by
     * getCurrentTime, in whole seconds.
     */
    public void toSave(boolean whole) {
        if (whole) {
            saveProgress(videotime);
        } else {
            getCurrentTime();
            saveProgress(currentTime + "");
        }
    }

    /**
     * Uses the larger of the player's current position and the controller's maximum position, then
     * round-trips it through stringForTime, so fractions of a second are dropped.
     */
    private void getCurrentTime() {
        Logger.d(mVideoView.getCurrentPosition());
        Logger.d(mediaController.getMaxPosition());
        String timeText;
        if (mVideoView.getCurrentPosition() >= mediaController.getMaxPosition()) {
            timeText = stringForTime((int) mVideoView.getCurrentPosition());
        } else {
            timeText = stringForTime((int) mediaController.getMaxPosition());
        }
        // Folds "mm:ss" or "h:mm:ss" into seconds. For example, "02:05" becomes 125 and
        // "1:02:05" becomes 3725.
        String[] time = timeText.split(":");
        // Reset so that repeated saves do not add onto the previous total.
        currentTime = 0;
        for (String part : time) {
            currentTime = currentTime * 60 + Long.parseLong(part);
        }
    }

    @Override
    public void onBackPressed() {
        // Applies the same points rule as the back image before closing.
        if (!isFinish && canForward.equals("0") && prepared) {
            getIntegral();
        }
        finish();
    }

    /**
     * PLVideoView 当前播放状态发生变化后会回调这个接口
     */
    @Override
    public void onInfo(int what, int extra) {
        XLog.tag("播放状态").d(what);
        switch (what) {
            // On connection the start poller is scheduled, but only while playback has not yet
            // begun.
            case MEDIA_INFO_CONNECTED:
                if (awaitingStart) {
                    XLog.tag("555555").d(555555);
                    handler.postDelayed(startPoller, 1500);
                }
                break;
            // Once loading is complete the progress bar and both rate labels are hidden.
            case MEDIA_INFO_LOADED:
                pb.setVisibility(View.GONE);
                downloadRateView.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
                break;
            case MEDIA_INFO_VIDEO_RENDERING_START:
                // Acts only when the view is actually playing, so the poller stays scheduled until
                // a real start is seen.
                if (mVideoView.isPlaying()) {
                    awaitingStart = false;
                    handler.removeCallbacks(startPoller);
                    XLog.tag("第一次时间").d(progress);
                    // On Wi-Fi an unfinished, restricted video jumps straight to the saved second.
                    if (NetworkUtils.isWifi(this)) {
                        if (!isFinish) {
                            if (canForward.equals("0")) {
                                mVideoView.seekTo(progress * 1000);
                            }
                        }
                    } else {
                        // Off Wi-Fi the video is paused behind a dialog that cannot be cancelled;
                        // "取消" closes the page, and "确定" resumes and applies the same
                        // saved-position seek as the Wi-Fi branch.
                        if (showAlert) {
                            mVideoView.pause();
                            AlertDialog.Builder builder = new AlertDialog.Builder(PlayPLDActivity.this);
                            builder.setCancelable(false);
                            builder.setTitle("提示").setMessage("当前为非WiFi环境，正在使用3G/4G流量");
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mVideoView.start();
                                    if (!isFinish) {
                                        if (canForward.equals("0")) {
                                            mVideoView.seekTo(progress * 1000);
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                        // The rate labels are shown with empty text and then filled by
                        // onBufferingUpdate.
                        pb.setVisibility(View.VISIBLE);
                        downloadRateView.setText("");
                        loadRateView.setText("");
                        downloadRateView.setVisibility(View.VISIBLE);
                        loadRateView.setVisibility(View.VISIBLE);

                    }
                }
                break;
        }
    }


    /**
     * Flips between portrait and landscape; any other orientation value leaves the request
     * unchanged.
     */
    public void onSwitch() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Shows the buffered percentage; for example, 42 becomes "42%".
        loadRateView.setText(percent + "%");
    }


    /**
     * Posts "video" points, choosing the same business key as getIntegral but without a duration
     * sum; the response and any exception are ignored.
     */
    private void getVideoIntegral() {
        try {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("access_token", accessToken);
            params.addBodyParameter("ruleCode", "video");
            params.addBodyParameter("appId", "1016");
            if (poolId.equals("")) {
                params.addBodyParameter("biz", infoid);
            } else {
                params.addBodyParameter("biz", poolId);
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://portal.example/gateway/portal-gs-points-rules-engine/points-engine/scoring", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }
            });
        } catch (Exception e) {

        }
    }

    public void sendMail(String subject, String message) {
        // Runs on a new thread so the blocking mail send stays off the UI thread; failures are
        // only printed.
        new Thread(new Runnable() {
            public void run() {
                EmailUtil javaMail = new EmailUtil();
                try {
                    javaMail.sendMail("mailer@mail.example", "mailer@mail.example", "smtp.qq.com", "mailer@mail.example", "YOUR_SMTP_AUTH_CODE", subject, message, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
