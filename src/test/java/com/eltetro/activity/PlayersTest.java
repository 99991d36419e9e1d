/*
 * Tests the video screens: a resumable course player, a free-seeking web player, a live player and
 * an older player. All of them run against a MockWebServer whose URLs replace the static save,
 * scoring and log endpoints before each test. The static helpers fake what Robolectric cannot do
 * itself: network type, media preparation, rendering start, seek-bar drags and dialog clicks.
 * `PlayPLDXTest` reuses them too. Requests are read back in arrival order with `takeRequest`, so
 * each test queues replies and checks paths in the order the screen sends them.
 */
package com.eltetro.activity;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.brivara.global.utils.UserBehaviorUtils;

import cn.gov.gsdj.app.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test means a new port, so the static URL fields are reassigned every
        // time rather than kept from a previous test.
        server = new MockWebServer();
        server.start();
        UserBehaviorUtils.logUrl = server.url("/log.gif").toString();
        PlayVideoActivity.saveProgressUrl = server.url("/saveProgress").toString();
        PlayVideoActivity.scoringUrl = server.url("/scoring").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The extras of UMAPClient's showVideo. */
    private Intent showVideo(Class<?> screen, int progress, String videotime) {
        // Every extra is a string except `progress`, an int in seconds. `videotime` is the length
        // in seconds, also as a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        String[][] extras = {{"accessToken", "tok"}, {"poolId", "p1"}, {"score", "5"}, {"createdate", "2020-01-01"},
                {"title", "党课"}, {"flashUrl", server.url("/v.mp4").toString()}, {"videotime", videotime},
                {"imageUrl", ""}, {"content", ""}, {"classify", ""}, {"collective", ""}, {"type", "1"},
                {"isSave", "true"}, {"infoId", "i1"}, {"videoUrl", server.url("/save").toString()},
                {"scoreUrl", server.url("/score").toString()}, {"isIntegral", "true"}};
        for (String[] e : extras) {
            intent.putExtra(e[0], e[1]);
        }
        return intent.putExtra("progress", progress);
    }

    /**
     * Marks the active network as connected with the given `ConnectivityManager` type, which the
     * screens read to decide whether to ask before playing.
     */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The screens place their VideoView as the first child of the container with the given id.
     */
    static VideoView player(Activity activity, int id) {
        return (VideoView) ((ViewGroup) activity.findViewById(id)).getChildAt(0);
    }

    /**
     * `ShadowMediaPlayer` needs media info registered for a data source before `prepare` succeeds.
     * Here that means the given duration and no preparation delay. The VideoView's shadow gets the
     * same duration. The screen's prepared listener is then fed this player, and the player is
     * returned so a test can reach listeners the screen set on it.
     */
    static MediaPlayer prepare(VideoView video, int duration) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video"), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource("video");
        mp.prepare();
        shadowOf(video).setDuration(duration);
        shadowOf(video).getOnPreparedListener().onPrepared(mp);
        return mp;
    }

    /**
     * The VideoView shadow does not expose the info listener, so it is read from the view's
     * private field and sent the rendering-start event that triggers resume seeking.
     */
    static void renderingStarts(VideoView video) {
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "mOnInfoListener");
        info.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    /**
     * The change is reported as coming from the user. The progress value is on the bar's scale,
     * which the tests below imply is 0 to 1000.
     */
    static void drag(Activity activity, int progress) {
        SeekBar bar = (SeekBar) activity.findViewById(R.id.mc_progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    /**
     * Clicks a button on the most recent alert dialog, then idles the main looper so work the
     * click posts runs before the next assertion.
     */
    static void confirm(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next request in arrival order, waiting up to five seconds, and fails if none comes
     * or its path differs.
     */
    private RecordedRequest request(String path) throws Exception {
        RecordedRequest request = server.takeRequest(5, SECONDS);
        assertNotNull(request);
        assertEquals(path, request.getPath());
        return request;
    }

    /** Runs the main looper until the screen closes (HTTP callbacks come back on it). */
    static void untilFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showVideoPlaysFromTheSavedPositionOnWifi() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        PlayPLDActivity activity = start(PlayPLDActivity.class, showVideo(PlayPLDActivity.class, 90, "300"));
        VideoView video = player(activity, R.id.buffer);
        assertEquals(server.url("/v.mp4").toString(), shadowOf(video).getVideoURIString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bc_tv).getVisibility());
        // The bar is hidden once playback is under way, and the saved 90 s becomes a 90000 ms
        // position.
        prepare(video, 300000);
        renderingStarts(video);
        assertEquals(90000, video.getCurrentPosition());
        assertEquals(View.GONE, activity.findViewById(R.id.probar).getVisibility());
    }

    @Test
    public void onMobileDataItAsksFirstAndShowsBuffering() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        PlayPLDActivity activity = start(PlayPLDActivity.class, showVideo(PlayPLDActivity.class, 90, "300"));
        VideoView video = player(activity, R.id.buffer);
        MediaPlayer mp = prepare(video, 300000);
        renderingStarts(video);
        // On mobile data the resume seek waits for the dialog, so the position is still 0 here.
        assertFalse(video.isPlaying());
        assertEquals(0, video.getCurrentPosition());
        // The screen sets a buffering listener on the prepared player; firing it with 42 shows the
        // percentage in `load_rate`.
        MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(mp, "mOnBufferingUpdateListener");
        buffering.onBufferingUpdate(mp, 42);
        assertEquals("42%", ((TextView) activity.findViewById(R.id.load_rate)).getText().toString());
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(video.isPlaying());
        assertEquals(90000, video.getCurrentPosition());
    }

    @Test
    public void lockedSeekingStopsAtTheFurthestPositionWhichIsSavedWithPoints() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // Progress 3725 s of a 7200 s video is the furthest point reached so far, and seeking past
        // it is blocked.
        PlayPLDActivity activity = start(PlayPLDActivity.class, showVideo(PlayPLDActivity.class, 3725, "7200"));
        VideoView video = player(activity, R.id.buffer);
        prepare(video, 7200000);
        renderingStarts(video);
        // Advances the main looper clock by one second so delayed work the screen posted runs
        // before dragging.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 900 of 1000 would be 6480000 ms of 7200000, beyond the furthest 3725000, so the position
        // stops at 3725000. A drag back to 100 gives 720000, since backward seeks are free.
        drag(activity, 900);
        assertEquals(3725000, video.getCurrentPosition());
        drag(activity, 100);
        assertEquals(720000, video.getCurrentPosition());

        // Two replies are queued: one for the save and one for the points request the screen sends
        // after it.
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        activity.findViewById(R.id.bc_tv).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        String saved = request("/save").getBody().readUtf8();
        // The saved values are the furthest point in seconds, not the 720000 ms position after
        // dragging back.
        assertTrue(saved, saved.contains("progress=3725&currentTime=3725"));
        untilFinishing(activity);
        String points = request("/score").getBody().readUtf8();
        assertTrue(points, points.contains("ruleCode=learning") && points.contains("biz=p1"));
    }

    @Test
    public void webPlayerSeeksFreelyWithoutSaving() throws Exception {
        // With `isSave` "false" there is no save button, and `canForward` "1" allows seeking
        // anywhere.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayPLDActivity.class)
                .putExtra("flashUrl", server.url("/live.mp4").toString()).putExtra("isSave", "false")
                .putExtra("canForward", "1");
        PlayPLDActivity activity = start(PlayPLDActivity.class, intent);
        VideoView video = player(activity, R.id.buffer);
        assertEquals(server.url("/live.mp4").toString(), shadowOf(video).getVideoURIString());
        assertEquals(View.GONE, activity.findViewById(R.id.bc_tv).getVisibility());
        prepare(video, 300000);
        drag(activity, 900);
        // 900 of 1000 on a 300000 ms video gives 270000.
        assertEquals(270000, video.getCurrentPosition());
    }

    @Test
    public void completionSavesTheWholeLength() throws Exception {
        PlayPLDActivity activity = start(PlayPLDActivity.class, showVideo(PlayPLDActivity.class, 90, "300"));
        VideoView video = player(activity, R.id.buffer);
        prepare(video, 300000);
        // The save gets an HTTP 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        confirm(DialogInterface.BUTTON_POSITIVE);
        // On completion the whole `videotime` of 300 is sent as progress, not the saved 90.
        assertTrue(request("/save").getBody().readUtf8().contains("progress=300&"));
        // Here a failed save keeps the screen open, so the loop waits for the toast instead of for
        // finishing.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("提交进度失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingReportsPointsAndLogsTheWatchTime() throws Exception {
        ActivityController<PlayPLDActivity> controller =
                Robolectric.buildActivity(PlayPLDActivity.class, showVideo(PlayPLDActivity.class, 90, "300")).setup();
        PlayPLDActivity activity = controller.get();
        prepare(player(activity, R.id.buffer), 300000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        Map<String, String> bodies = new HashMap<>();
        // Collects requests until none arrives for two seconds. Bodies to the same path are
        // joined, since a path may be hit more than once. Replies come from the server's default
        // response because none was queued.
        for (RecordedRequest r; (r = server.takeRequest(2, SECONDS)) != null; ) {
            String body = URLDecoder.decode(r.getBody().readUtf8(), "UTF-8");
            bodies.put(r.getPath(), bodies.containsKey(r.getPath()) ? bodies.get(r.getPath()) + body : body);
        }
        // The points body must carry the token and pool id, and `sum` must be a number.
        assertTrue(bodies.get("/score"), bodies.get("/score").matches(".*access_token=tok.*sum=\\d+&biz=p1.*"));
        assertTrue(bodies.get("/log.gif"), bodies.get("/log.gif").contains("\"video_time\":\""));
    }

    @Test
    public void errorsCloseTheScreenExceptNetworkOnes() throws Exception {
        PlayPLDActivity activity = start(PlayPLDActivity.class, showVideo(PlayPLDActivity.class, 90, "300"));
        VideoView video = player(activity, R.id.buffer);
        // An IO extra counts as a network error: the screen shows a toast and stays open. An
        // unsupported-media error shows a different toast and closes the screen.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
        assertEquals("播放器打开失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyAddressClosesTheScreen() throws Exception {
        Intent intent = showVideo(PlayPLDActivity.class, 0, "300").putExtra("flashUrl", "");
        PlayPLDActivity activity = start(PlayPLDActivity.class, intent);
        assertEquals("无效地址", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playPauseButtonTogglesThePlayer() throws Exception {
        PlayPLDActivity activity = start(PlayPLDActivity.class, showVideo(PlayPLDActivity.class, 90, "300"));
        VideoView video = player(activity, R.id.buffer);
        Button button = (Button) activity.findViewById(R.id.mc_pause);
        // Playback is already running after setup, without `prepare`, and each click flips both
        // the player state and the button label.
        assertTrue(video.isPlaying());
        button.performClick();
        assertFalse(video.isPlaying());
        assertEquals("播放", button.getText().toString());
        button.performClick();
        assertTrue(video.isPlaying());
        assertEquals("暂停", button.getText().toString());
    }

    @Test
    public void playSwitchRotatesTheScreen() throws Exception {
        PlayPLDActivity activity = start(PlayPLDActivity.class, showVideo(PlayPLDActivity.class, 90, "300"));
        activity.findViewById(R.id.mc_switch).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void livePlayerShowsTheNameAndTheStream() throws Exception {
        // The live screen takes its stream from `url` and its title from `name`, starts at once,
        // and hides the seek bar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class)
                .putExtra("url", server.url("/live.m3u8").toString()).putExtra("name", "直播课堂");
        LivePlayerActivity activity = start(LivePlayerActivity.class, intent);
        assertEquals("直播课堂", ((TextView) activity.findViewById(R.id.live_title)).getText().toString());
        VideoView video = player(activity, R.id.live_video);
        assertEquals(server.url("/live.m3u8").toString(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.mc_progress).getVisibility());
    }

    @Test
    public void playVideoResumesThenSavesProgressAndPoints() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        PlayVideoActivity activity = start(PlayVideoActivity.class, showVideo(PlayVideoActivity.class, 90, "300"));
        VideoView video = (VideoView) activity.findViewById(R.id.video);
        // This screen sets a path rather than a URI, so the shadow's video path is checked.
        assertEquals(server.url("/v.mp4").toString(), shadowOf(video).getVideoPath());
        prepare(video, 300000);
        assertTrue(video.isPlaying());
        assertEquals(90000, video.getCurrentPosition());

        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        activity.findViewById(R.id.bt_save).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // The body holds the resume point in seconds, 90000 ms / 1000 = 90, as both progress and
        // current time.
        assertTrue(request("/saveProgress").getBody().readUtf8().contains("progress=90&currentTime=90"));
        untilFinishing(activity);
        String points = request("/scoring").getBody().readUtf8();
        // Points for this screen use rule `video` with the watched seconds as `sum`.
        assertTrue(points, points.contains("ruleCode=video") && points.contains("sum=90"));
    }

    @Test
    public void playVideoGivesViewingPointsOnlyAfterThreeMinutesOnScreen() throws Exception {
        ActivityController<PlayVideoActivity> left = Robolectric.buildActivity(PlayVideoActivity.class,
                showVideo(PlayVideoActivity.class, 0, "300")).setup();
        // The first screen is destroyed at once, before three minutes pass.
        left.pause().stop().destroy();
        Robolectric.buildActivity(PlayVideoActivity.class, showVideo(PlayVideoActivity.class, 0, "300")).setup();
        // Only the second screen is still alive when the clock moves three minutes, so exactly one
        // viewing-points request without a `sum` is expected. The destroyed screen must add none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        List<String> points = new ArrayList<>();
        for (RecordedRequest r; (r = server.takeRequest(2, SECONDS)) != null; ) {
            if (r.getPath().equals("/scoring")) {
                points.add(r.getBody().readUtf8());
            }
        }
        assertEquals(1, points.size());
        assertTrue(points.get(0), points.get(0).contains("ruleCode=video") && !points.get(0).contains("sum="));
    }
}
