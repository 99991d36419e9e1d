/*
 * Runs live playback in a PLVideoView. onCreate sets the title, configures the player for live
 * streaming, and attaches a media controller whose switch button flips the orientation. Playback
 * follows the lifecycle: it starts in onResume, pauses in onPause and stops in onDestroy. The
 * loading spinner hides when the player reports MEDIA_INFO_LOADED, and any player error shows a
 * toast and closes the screen.
 */
package com.eltetro.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivara.global.widget.MediaController;
import cn.gov.gsdj.app.R;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoView;

/**
 * Plays the live stream given in extra "url", under a title bar that shows extra "name".
 */
public class LivePlayerActivity extends Activity implements PLOnInfoListener {
    private PLVideoView mVideoView;
    private ProgressBar pb;

    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            // An IO error is reported as a network problem; any other code is reported as a
            // failure to open the player.
            Toast.makeText(LivePlayerActivity.this, errorCode == ERROR_CODE_IO_ERROR ? "网络异常" : "播放器打开失败", Toast.LENGTH_SHORT).show();
            finish();
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is showing, so the device does not sleep during
        // the stream.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_liveplayer);
        mVideoView = (PLVideoView) findViewById(R.id.live_video);
        pb = (ProgressBar) findViewById(R.id.live_probar);
        ((TextView) findViewById(R.id.live_title)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.live_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = getIntent().getStringExtra("url");
        // An empty or missing url shows a toast and leaves the player with no source.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "无效地址", Toast.LENGTH_LONG).show();
            return;
        }
        AVOptions options = new AVOptions();
        // Setting live-streaming to 1 tells the player that the source is a live stream.
        options.setInteger("live-streaming", 1);
        mVideoView.setAVOptions(options);
        MediaController mediaController = new MediaController(this, false, true);
        mediaController.setPlaySwitch(new MediaController.PlaySwitch() {
            @Override
            public void onPlaySwitch() {
                onSwitch();
            }
        });
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnInfoListener(this);
        mVideoView.setVideoURI(Uri.parse(url));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback starts or resumes each time the activity comes to the front, including right
        // after onCreate.
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.stopPlayback();
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MEDIA_INFO_LOADED) {
            pb.setVisibility(View.GONE);
        }
    }

    public void onSwitch() {
        // Any other orientation value, such as undefined, leaves the requested orientation
        // unchanged.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
