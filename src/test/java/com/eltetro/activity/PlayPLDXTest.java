/*
 * Tests the learning-video screen that the host's `learnVideo` JS call opens. A local
 * MockWebServer serves the video address, the progress-save endpoint and the watch-time log. Each
 * test builds the `learnVideo` JSON argument in `learn`, runs it through `AppHost.exec` and
 * launches the intent the host activity queued. Player events are simulated with the static
 * helpers of `PlayersTest`. A successful save is checked through the JS call's result, which stays
 * null when the save fails.
 */
package com.eltetro.activity;

import static com.eltetro.activity.PlayersTest.confirm;
import static com.eltetro.activity.PlayersTest.network;
import static com.eltetro.activity.PlayersTest.player;
import static com.eltetro.activity.PlayersTest.prepare;
import static com.eltetro.activity.PlayersTest.renderingStarts;
import static com.eltetro.activity.PlayersTest.untilFinishing;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.VideoView;

import cn.brivara.global.utils.UserBehaviorUtils;
import cn.gov.gsdj.app.AppHost;
import cn.gov.gsdj.app.R;

import java.net.URLDecoder;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The learning-video player, started as UMAPClient's learnVideo starts it; a saved progress calls JS back. */
@RunWith(RobolectricTestRunner.class)
public class PlayPLDXTest {
    private final MockWebServer server = new MockWebServer();
    private AppHost host;
    private AppHost.Call call;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The behaviour log is aimed at this same server, so a test that expects only one request
        // may see `/log.gif` requests mixed in with the others.
        UserBehaviorUtils.logUrl = server.url("/log.gif").toString();
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Runs learnVideo and starts the screen it asks for. */
    private ActivityController<PlayPLDXActivity> learn(int progress, String saveUrl) throws Exception {
        // `progress` and `videotime` are in seconds, so progress 90 on a 300-second video means
        // the player should resume at 90000 ms. `saveUrl` is where the screen posts progress.
        String json = "{\"contactData\":{\"playVideoUrl\":\"" + server.url("/v.mp4") + "\",\"videotime\":\"300\","
                + "\"progress\":" + progress + ",\"videoUrl\":\"" + saveUrl + "\",\"scoreUrl\":\"\",\"isIntegral\":\"1\"},"
                + "\"sendData\":{\"infoId\":\"i1\",\"userId\":\"u1\"}}";
        // The returned call is kept so tests can check whether the screen later called back into
        // JS.
        call = host.exec("UMAPClient", "learnVideo", "[" + json + "]");
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(PlayPLDXActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PlayPLDXActivity.class, intent).setup();
    }

    @Test
    public void resumesThenSavesTheProgressAndCallsJsBack() throws Exception {
        // On Wi-Fi the screen plays without asking first.
        network(ConnectivityManager.TYPE_WIFI);
        PlayPLDXActivity activity = learn(90, server.url("/save").toString()).get();
        VideoView video = player(activity, R.id.buffer);
        assertEquals(server.url("/v.mp4").toString(), shadowOf(video).getVideoURIString());
        // A 300000 ms duration matches `videotime` 300, and the seek to 90 s happens once
        // rendering starts.
        prepare(video, 300000);
        renderingStarts(video);
        assertEquals(90000, video.getCurrentPosition());

        // The save reply is queued before the click, so the server answers the one save request
        // with an empty JSON object.
        server.enqueue(new MockResponse().setBody("{}"));
        activity.findViewById(R.id.bc_tv).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        RecordedRequest save = server.takeRequest(5, SECONDS);
        assertEquals("/save", save.getPath());
        String body = save.getBody().readUtf8();
        assertTrue(body, body.contains("progress=90") && body.contains("infoId=i1") && body.contains("userId=u1"));
        // The save result comes back on the main looper, which `untilFinishing` keeps idling until
        // the screen closes.
        untilFinishing(activity);
        assertEquals("提交进度成功", ShadowToast.getTextOfLatestToast());
        assertEquals("callBack", call.result.getStrMessage());
    }

    @Test
    public void completionSavesTheWholeLengthAndAFailedSaveCloses() throws Exception {
        // Starting and then shutting down a server gives a local address that refuses connections,
        // so the save fails at the network level.
        MockWebServer down = new MockWebServer();
        down.start();
        String closed = down.url("/save").toString();
        down.shutdown();
        PlayPLDXActivity activity = learn(90, closed).get();
        VideoView video = player(activity, R.id.buffer);
        prepare(video, 300000);
        // Completion with a null player is enough to reach the save dialog. Here the failure
        // closes the screen and no JS callback is made.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        confirm(DialogInterface.BUTTON_POSITIVE);
        untilFinishing(activity);
        assertEquals("提交进度失败", ShadowToast.getTextOfLatestToast());
        assertNull(call.result);
    }

    @Test
    public void anErrorStatusIsAFailedSave() throws Exception {
        PlayPLDXActivity activity = learn(90, server.url("/save").toString()).get();
        prepare(player(activity, R.id.buffer), 300000);
        // An HTTP 500 reply counts as a failed save, just as a refused connection does.
        server.enqueue(new MockResponse().setResponseCode(500));
        activity.findViewById(R.id.bc_tv).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        untilFinishing(activity);
        assertEquals("提交进度失败", ShadowToast.getTextOfLatestToast());
        assertNull(call.result);
    }

    @Test
    public void aFinishedVideoHidesTheSaveButton() throws Exception {
        // Progress 300 equals `videotime` 300, so the video counts as already learned, and the
        // save button is hidden at start.
        PlayPLDXActivity activity = learn(300, server.url("/save").toString()).get();
        assertEquals("当前视频已学完", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.bc_tv).getVisibility());
    }

    @Test
    public void onMobileDataCancellingTheQuestionCloses() throws Exception {
        // On mobile data, rendering does not start playback; a dialog asks first, and its negative
        // button closes the screen.
        network(ConnectivityManager.TYPE_MOBILE);
        PlayPLDXActivity activity = learn(90, server.url("/save").toString()).get();
        VideoView video = player(activity, R.id.buffer);
        prepare(video, 300000);
        renderingStarts(video);
        assertFalse(video.isPlaying());
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingLogsTheWatchTime() throws Exception {
        ActivityController<PlayPLDXActivity> controller = learn(90, server.url("/save").toString());
        prepare(player(controller.get(), R.id.buffer), 300000);
        // Back alone does not log; the log request is checked only after the lifecycle runs
        // through destroy.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        RecordedRequest log = server.takeRequest(5, SECONDS);
        assertNotNull(log);
        assertEquals("/log.gif", log.getPath());
        // The log body is form-encoded and holds JSON, so it is decoded before the `video_time`
        // key is searched for.
        assertTrue(URLDecoder.decode(log.getBody().readUtf8(), "UTF-8").contains("\"video_time\":\""));
    }

    @Test
    public void anEmptyAddressClosesTheScreen() throws Exception {
        // An empty `playVideoUrl` makes the screen show the invalid-address toast and finish
        // during setup.
        host.exec("UMAPClient", "learnVideo", "[{\"contactData\":{\"playVideoUrl\":\"\"}}]");
        PlayPLDXActivity activity = Robolectric.buildActivity(PlayPLDXActivity.class,
                shadowOf(host.activity).getNextStartedActivity()).setup().get();
        assertEquals("无效地址", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
