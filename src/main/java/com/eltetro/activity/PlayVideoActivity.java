/*
 * Plays a video full screen from a URL passed in the intent, resuming at a saved position given in
 * seconds, and sends viewing and progress reports as xUtils POST requests. onCreate reads the
 * intent extras into fields, binds the views, then sets up the player listeners. A Chronometer
 * shows elapsed time from the resume point. Three minutes after creation a scoring request is
 * posted. The save button, after the user confirms, turns the player position into seconds, posts
 * it with the content metadata, and on success sends a scoring request with that sum and closes.
 */
package com.eltetro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.brivara.global.core.util.Log;
import cn.gov.gsdj.app.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.logger.Logger;

import java.util.Formatter;
import java.util.Locale;

public class PlayVideoActivity extends Activity{

	CustomVideoView videoView;

	/**
	 * Wall-clock milliseconds of the last back press that showed the exit hint; starting at 0
	 * makes the first press show the hint.
	 */
	private long mExitTime = 0;

	private Chronometer timer;

	/**
	 * An empty or null value hides the save button in initView unless isSave overrides it.
	 */
	private String score = "";

	private RelativeLayout rl_current; //进度条

	private RelativeLayout rl_back; //返回

	private String infoid;

	private String accessToken;

	private String createdate;

	private String title;

	private String flashUrl;

	private String videotime;

	private String imageUrl;

	private String content;

	private String classify;

	private String collective;

	private int errorTime = 1;

	private boolean isChanged = true;

	/**
	 * Resume position in whole seconds from the intent; multiplied by 1000 for seekTo and for the
	 * Chronometer base.
	 */
	private int progress;

	private String poolId;
	/**
	 * Seconds computed by toSave; until a save runs it stays 0, so the back icon sends a sum of 0.
	 */
	private long currentTime;
	/**
	 * Writes into mFormatBuilder; stringForTime relies on both being created, which onCreate does
	 * before any save click can reach it.
	 */
	Formatter mFormatter;
	StringBuilder mFormatBuilder;
	private String infoId;
	private String type;
	/**
	 * Media length in milliseconds, filled in when the player is prepared.
	 */
	private int duration;
	private String isSave;
	private Button bt_save;
	private String totalDuration;
	/** Servers of the progress save and of the points engine. */
	static String saveProgressUrl = "https://www.portal.example/education/wtsc/saveProgress";
	static String scoringUrl = "https://www.portal.example/gateway/portal-gs-points-rules-engine/points-engine/scoring";
	/**
	 * Main-thread handler for the delayed scoring request; onDestroy clears it so the request does
	 * not fire after the screen is gone.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playvideo);
		// The immersive sticky flag needs API 19, so older devices keep the default system bars.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}

		// getExtras must run before initView, which reads score and isSave. initView must run
		// before initVideoPlayer, which uses videoView and timer.
		getExtras();
		initView();
		initVideoPlayer();

		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		// Request viewing points after three minutes on this screen
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getVideoIntegral();
			}
		}, 180000);
	}

	/**
	 * Posts a scoring request for viewing; biz is infoid when poolId is empty, otherwise poolId.
	 * The response is ignored and any exception is swallowed.
	 */
	private void getVideoIntegral() {
				try {
					HttpUtils httpPost = new HttpUtils();
					RequestParams params = new RequestParams();
					params.addBodyParameter("access_token", accessToken);
					params.addBodyParameter("ruleCode", "video");
					params.addBodyParameter("appId", "1016");
					if(poolId.equals(""))
						params.addBodyParameter("biz", infoid);
					else
						params.addBodyParameter("biz", poolId);

					httpPost
							.send(HttpRequest.HttpMethod.POST,
									scoringUrl,
									params, new RequestCallBack<String>() {
										@Override
										public void onSuccess(ResponseInfo<String> response) {
										}

										@Override
										public void onFailure(HttpException error, String msg) {

										}
									});
				} catch (Exception e) {

				}
		}


	/**
	 * Same request as getVideoIntegral plus a sum field, which callers fill with the watched
	 * position in seconds.
	 */
	private void getIntegral(String sum) {
		try {
			HttpUtils httpPost = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("access_token", accessToken);
			params.addBodyParameter("ruleCode", "video");
			params.addBodyParameter("appId", "1016");
			params.addBodyParameter("sum", sum);

			if(poolId.equals(""))
				params.addBodyParameter("biz", infoid);
			else
				params.addBodyParameter("biz", poolId);

			httpPost
					.send(HttpRequest.HttpMethod.POST,
							scoringUrl,
							params, new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> response) {

								}

								@Override
								public void onFailure(HttpException error, String msg) {

								}
							});
		} catch (Exception e) {

		}
	}

	/**
	 * Formats milliseconds as h:mm:ss when an hour or more, else mm:ss; for example 3725000 gives
	 * 3725 s, so 1 h, 2 min, 5 s and "1:02:05", while 125000 gives "02:05".
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// Formatter appends to the builder, so without this reset each result would carry the
		// earlier text.
		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * Copies the intent extras into fields; if anything throws, such as a missing extras bundle,
	 * the trace is printed and the remaining fields keep their previous values. A missing progress
	 * reads as 0.
	 */
	private void getExtras(){
		try {
			infoid = getIntent().getExtras().getString("infoId");
			accessToken = getIntent().getExtras().getString("accessToken");
			poolId = getIntent().getExtras().getString("poolId");
			score = getIntent().getExtras().getString("score");
			createdate = getIntent().getExtras().getString("createdate");
			title = getIntent().getExtras().getString("title");
			flashUrl = getIntent().getExtras().getString("flashUrl");
			videotime = getIntent().getExtras().getString("videotime");
			imageUrl = getIntent().getExtras().getString("imageUrl");
			content = getIntent().getExtras().getString("content");
			classify = getIntent().getExtras().getString("classify");
			collective = getIntent().getExtras().getString("collective");
			type = getIntent().getExtras().getString("type");
			isSave = getIntent().getExtras().getString("isSave");
			progress = getIntent().getExtras().getInt("progress");
			Log.d("ZCD","progress" + progress);
		}catch (Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * Posts the content metadata with the position in seconds, sent both as progress and as
	 * currentTime. On success it shows a toast, sends scoring with that sum and closes; on failure
	 * it shows a toast and stays open.
	 */
	private  void  saveProgress(final String currentTime){
		try {
			HttpUtils httpPost = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("access_token",accessToken);
			params.addBodyParameter("poolId",poolId);
			params.addBodyParameter("infoId",infoid);
			params.addBodyParameter("score",score);
			params.addBodyParameter("createdate",createdate);
			params.addBodyParameter("title",title);
			params.addBodyParameter("flashUrl",flashUrl);
			params.addBodyParameter("videotime", videotime);
			params.addBodyParameter("imageUrl", imageUrl);
			params.addBodyParameter("content",content);
			params.addBodyParameter("classify",classify);
			params.addBodyParameter("collective", collective);
			params.addBodyParameter("progress",currentTime);
			params.addBodyParameter("currentTime", currentTime);
			httpPost.send(HttpRequest.HttpMethod.POST, saveProgressUrl, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							Toast.makeText(PlayVideoActivity.this, "提交进度成功", Toast.LENGTH_SHORT).show();
							// Scoring is sent before finish, so the request goes out even though
							// the screen closes right after.
							getIntegral(currentTime);
							finish();

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							error.printStackTrace();
							Logger.d(error.getExceptionCode());
							Toast.makeText(PlayVideoActivity.this, "提交进度失败",Toast.LENGTH_SHORT).show();
						}
					});

		}catch (Exception e){

		}
	}


	private void initVideoPlayer() {
		try {
			// An empty URL only shows a toast; setup still goes on with that URL.
			if(flashUrl.equals("")){
				Toast.makeText(this,"网络状况不佳，请稍候重试",Toast.LENGTH_SHORT).show();
			}
			Uri uri = Uri.parse(flashUrl);

			videoView.setVideoPath(uri.toString());
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					duration = mp.getDuration();
					// On Wi-Fi playback starts at once; otherwise a dialog warns about mobile
					// data, where cancel closes the screen and confirm starts playback.
					if (NetworkUtils.isWifi(PlayVideoActivity.this)) {
										videoView.seekTo(progress * 1000);
										videoView.start();
										// The base is set back by the resume offset so the display
										// starts there; for example progress 90 shows 01:30.
										timer.setBase(SystemClock.elapsedRealtime() - progress * 1000L);
										timer.start();

					} else {
						AlertDialog dialog = new AlertDialog.Builder(PlayVideoActivity.this).setTitle("提示")
								.setMessage("当前为非WiFi环境，正在使用3G/4G流量")
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										finish();
									}
								}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										videoView.seekTo(progress * 1000);
										videoView.start();
										timer.setBase(SystemClock.elapsedRealtime() - progress * 1000L);
										timer.start();
										dialog.dismiss();
									}
								}).create();
						dialog.show();
					}
				}
			});

			// Retry playback from the saved position two seconds after an error
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					try {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								videoView.seekTo(progress * 1000);
								videoView.start();
								timer.setBase(SystemClock.elapsedRealtime() - progress * 1000L);
								timer.start();

							}
						}, 2000);
						// Returning true marks the error as handled, so the completion listener is
						// not called for it.
						return true;
					} catch(Exception e){
						e.printStackTrace();
						return false;
					}
				}
			});
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Freezes the displayed time when playback reaches the end.
					timer.stop();
				}
			});
			videoView.requestFocus();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Binds the views and listeners; it must run after getExtras because it reads score and
	 * isSave.
	 */
	private void initView() {
		videoView = (CustomVideoView) findViewById(R.id.video);
		rl_current = (RelativeLayout) findViewById(R.id.rl_current);
		ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
		timer = (Chronometer) findViewById(R.id.timer);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		bt_save = (Button)findViewById(R.id.bt_save);
		if(TextUtils.isEmpty(score)){
			bt_save.setVisibility(View.GONE);
		}
		// Checked after the score test, so "true" or "false" decides the visibility; any other
		// value leaves the result of the score test.
		if(isSave.equals("true")){
			bt_save.setVisibility(View.VISIBLE);
		}else if(isSave.equals("false")){
			bt_save.setVisibility(View.GONE);
		}
		bt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog dialog = new AlertDialog.Builder(PlayVideoActivity.this).setTitle("提示")
						.setMessage("是否保存视频进度？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								toSave();
								dialog.dismiss();
							}
						}).create();
				dialog.show();

			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the last saved position in seconds as the sum, then closes without saving.
				getIntegral(currentTime+"");
				finish();
			}
		});
		// Tapping the background shows or hides the progress and back overlays together, based on
		// the progress overlay's current state.
		iv_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rl_current.getVisibility() == View.VISIBLE) {
					rl_current.setVisibility(View.INVISIBLE);
					rl_back.setVisibility(View.INVISIBLE);

				}else{
					rl_current.setVisibility(View.VISIBLE);
					rl_back.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	@Override
	public void onBackPressed() {
		// Exits only on a second press within 1.5 s; a press at t+1000 ms after the hint closes
		// the screen, while one at t+2000 ms shows the hint again and resets the time.
		if (System.currentTimeMillis() - mExitTime > 1500) {
			Toast.makeText(this, "再按一次退出界面", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	/**
	 * Turns the player position into whole seconds through its text form; for example 3725400 ms
	 * gives "1:02:05", then 1*60+2=62 and 62*60+5=3725. The fraction of a second is dropped.
	 */
	public void toSave(){
		String currentPosition = stringForTime(videoView.getCurrentPosition());
		String[] parts = currentPosition.split(":");
		// Convert "mm:ss" or "h:mm:ss" into seconds
		currentTime = 0;
		for (String part : parts) {
			currentTime = currentTime * 60 + Long.parseLong(part);
		}
		saveProgress(currentTime+"");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending three-minute scoring request so it does not run after the screen is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
