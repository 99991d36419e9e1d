// Stand-in for the PLDroid player (not served): a view that hands playback on to Android's VideoView.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private final VideoView videoView;
    private IMediaController controller;
    private PLOnErrorListener errorListener;
    private PLOnInfoListener infoListener;
    private PLOnPreparedListener preparedListener;
    private PLOnCompletionListener completionListener;
    private PLOnBufferingUpdateListener bufferingListener;
    private int startPosition;
    private long openTime;
    private boolean prepared;

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if (bufferingListener != null) {
                            bufferingListener.onBufferingUpdate(percent);
                        }
                    }
                });
                info(PLOnInfoListener.MEDIA_INFO_CONNECTED, 0);
                if (startPosition > 0) {
                    videoView.seekTo(startPosition);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared((int) (SystemClock.elapsedRealtime() - openTime));
                }
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                info(what, extra);
                // The PLDroid player sends MEDIA_INFO_LOADED itself, but this stub makes it up
                // after Android's first-frame and end-of-buffering codes, which are first passed
                // on unchanged.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    info(PLOnInfoListener.MEDIA_INFO_LOADED, 0);
                }
                return true;
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                int code = what;
                // Only the two codes above are mapped; any other error passes on Android's what
                // code as it is, so the listener can get MediaPlayer codes rather than PLDroid's
                // own.
                if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                    code = PLOnErrorListener.ERROR_CODE_IO_ERROR;
                } else if (!prepared) {
                    code = PLOnErrorListener.ERROR_CODE_OPEN_FAILED;
                }
                if (errorListener != null) {
                    errorListener.onError(code);
                }
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
    }

    private void info(int what, int extra) {
        if (infoListener != null) {
            infoListener.onInfo(what, extra);
        }
    }

    public void setAVOptions(AVOptions options) {
        // Only the start position is read here; any other option set on AVOptions has no effect,
        // unlike in the PLDroid player.
        startPosition = options.getInteger("start-position", 0);
    }

    public void setVideoURI(Uri uri) {
        prepared = false;
        openTime = SystemClock.elapsedRealtime();
        videoView.setVideoURI(uri);
    }

    public void setMediaController(IMediaController controller) {
        this.controller = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    @Override
    public void start() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
    }

    @Override
    public void seekTo(long pos) {
        videoView.seekTo((int) pos);
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && controller != null) {
            if (controller.isShowing()) {
                controller.hide();
            } else {
                controller.show();
            }
        }
        return true;
    }
}
