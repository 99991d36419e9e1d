/*
 * Implements the player library's IMediaController as a bottom bar: the constructor inflates the
 * layout and wires the buttons and seek bar, and setMediaPlayer supplies the player that every
 * action goes through. setProgress is the one place that reads the player's state: it refreshes
 * the bar, the times and the pause label and raises mMaxPosition. It runs once a second while the
 * view is attached, after each play/pause click and on both sides of each seek. seekTo clamps to
 * mMaxPosition while forward seeking is locked.
 */
package cn.brivara.global.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pili.pldroid.player.IMediaController;

import java.util.Formatter;
import java.util.Locale;

import cn.gov.gsdj.app.R;

/**
 * The player's controller: play/pause, a seek bar with the times, rewind and fast-forward, and
 * the play switch that rotates the screen. It keeps the furthest position played; while forward
 * seeking is locked, no seek goes past that position.
 */
public class MediaController extends FrameLayout implements IMediaController {
    /**
     * One rewind or fast-forward jump, in ms (15 s).
     */
    private static final int SEEK_STEP = 15000;
    /**
     * Seek bar resolution: each step is one thousandth of the duration.
     */
    private static final int SEEK_MAX = 1000;
    private static final int UPDATE_INTERVAL = 1000;

    private MediaPlayerControl mPlayer;
    private PlaySwitch mPlaySwitch;
    /**
     * Stays true unless setCanSeekForward(false) locks forward seeking.
     */
    private boolean mCanSeekForward = true;
    /**
     * Only grows; setProgress raises it from sampled positions, and seeking back never lowers it.
     */
    private long mMaxPosition;
    private Button mPauseButton;
    private SeekBar mProgress;
    private TextView mCurrentTime, mEndTime;
    StringBuilder mFormatBuilder = new StringBuilder();
    /**
     * The formatter writes into mFormatBuilder, so stringForTime empties the builder before each
     * format.
     */
    Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    /**
     * Reposts itself, so the refresh loop runs from onAttachedToWindow until onDetachedFromWindow
     * removes it.
     */
    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            setProgress();
            postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public interface PlaySwitch {
        void onPlaySwitch();
    }

    /**
     * @param useFastForward     shows the rewind and fast-forward buttons
     * @param disableProgressBar hides the seek bar and the times (live streams)
     */
    public MediaController(Context context, boolean useFastForward, boolean disableProgressBar) {
        super(context);
        inflate(context, R.layout.media_controller, this);
        mPauseButton = (Button) findViewById(R.id.mc_pause);
        mProgress = (SeekBar) findViewById(R.id.mc_progress);
        mCurrentTime = (TextView) findViewById(R.id.mc_time_current);
        mEndTime = (TextView) findViewById(R.id.mc_time_end);
        View rew = findViewById(R.id.mc_rew);
        View ffwd = findViewById(R.id.mc_ffwd);
        rew.setVisibility(useFastForward ? VISIBLE : GONE);
        ffwd.setVisibility(useFastForward ? VISIBLE : GONE);
        if (disableProgressBar) {
            mProgress.setVisibility(GONE);
            mCurrentTime.setVisibility(GONE);
            mEndTime.setVisibility(GONE);
        }
        mProgress.setMax(SEEK_MAX);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                // Refreshes the label at once instead of waiting up to a second for the next tick.
                setProgress();
            }
        });
        rew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at 0; fast-forward below has no upper limit other than the lock in
                // seekTo.
                seekTo(Math.max(0, mPlayer.getCurrentPosition() - SEEK_STEP));
            }
        });
        ffwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seekTo(mPlayer.getCurrentPosition() + SEEK_STEP);
            }
        });
        findViewById(R.id.mc_switch).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlaySwitch != null) {
                    mPlaySwitch.onPlaySwitch();
                }
            }
        });
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the bar changes made by setProgress itself, which would
                // otherwise trigger seeks.
                if (fromUser && mPlayer != null) {
                    // For example, a 600000 ms video with the bar at 250 seeks to 600000*250/1000
                    // = 150000 ms.
                    seekTo(mPlayer.getDuration() * progress / SEEK_MAX);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setPlaySwitch(PlaySwitch playSwitch) {
        mPlaySwitch = playSwitch;
    }

    public void setCanSeekForward(boolean canSeekForward) {
        mCanSeekForward = canSeekForward;
    }

    /** The furthest position played so far, in ms. */
    public long getMaxPosition() {
        return mMaxPosition;
    }

    private void seekTo(long position) {
        // Refreshing first folds the current position into mMaxPosition before the clamp.
        setProgress();
        // For example, with a maximum of 120000 ms, a request for 135000 ms seeks to 120000 and
        // shows the toast.
        if (!mCanSeekForward && position > mMaxPosition) {
            position = mMaxPosition;
            Toast.makeText(getContext(), "当前视频未学完，不能快进", Toast.LENGTH_SHORT).show();
        }
        mPlayer.seekTo(position);
        // The second refresh shows the position after the seek.
        setProgress();
    }

    /** Shows the player's position and state, and keeps the furthest position reached. */
    private void setProgress() {
        if (mPlayer == null) {
            return;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (position > mMaxPosition) {
            mMaxPosition = position;
        }
        // A zero duration (unknown or live) leaves the bar where it is and avoids dividing by
        // zero.
        if (duration > 0) {
            // For example, 150000 of 600000 ms sets the bar to 1000*150000/600000 = 250.
            mProgress.setProgress((int) (SEEK_MAX * position / duration));
        }
        mCurrentTime.setText(stringForTime(position));
        mEndTime.setText(stringForTime(duration));
        mPauseButton.setText(mPlayer.isPlaying() ? R.string.mc_pause : R.string.mc_play);
    }

    private String stringForTime(long timeMs) {
        // For example, 3725000 ms gives "1:02:05" and 65000 ms gives "01:05"; the hours are not
        // padded.
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        setProgress();
    }

    @Override
    public void setAnchorView(View view) {
        // Attaches only to a ViewGroup, full width and at the bottom; any other anchor is ignored.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        setProgress();
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the one-second refresh loop; the matching removeCallbacks on detach stops it.
        post(mUpdater);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mUpdater);
    }
}
