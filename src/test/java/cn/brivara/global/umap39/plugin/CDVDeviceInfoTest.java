/*
 * Drives CDVDeviceInfo's actions through a Cordova host under Robolectric and checks each answer,
 * the intents it starts, the files it writes and the HTTP requests it sends. Every test goes
 * through exec, which asserts the action was handled and returns the call; waitFor is used where
 * the answer comes later from background work. Network actions talk to a MockWebServer that is
 * started before each test and shut down after it, so a test enqueues its responses in the order
 * its requests go out and reads them back with takeRequest. Camera, album and crop flows are
 * finished by calling plugin.onActivityResult directly with the request code the plugin is
 * expected to answer on.
 */
package cn.brivara.global.umap39.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.PopupWindow;

import cn.brivara.global.umap39.R;
import cn.brivara.global.umap39.UMAPApp;
import cn.brivara.global.umap39.UserToken;
import cn.brivara.global.umap39.WebActivity;
import cn.brivara.global.umap39.imgselect.ImageModel;
import cn.brivara.global.umap39.imgselect.ImgSelectActivity;
import cn.gov.gsdj.app.AppHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** CDVDeviceInfo's actions through Cordova; servers on MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class CDVDeviceInfoTest {
    private final AppHost host = new AppHost();
    /**
     * Records the activities the plugin starts; tests take them one at a time with
     * getNextStartedActivity or getNextStartedActivityForResult, so they are read in start order.
     */
    private final ShadowActivity screen = shadowOf(host.activity);
    /**
     * Kept so tests can feed activity results straight to the plugin, acting as the camera, album
     * or crop screen.
     */
    private final CordovaPlugin plugin = host.plugin("CDVDeviceInfo");
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Code that writes the photo, recording or shared picture to external storage sees it as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Must run before any server.url call, since the URLs the tests send embed the port the
        // server picks here.
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The action name is the assertion message, so a failure names the action; the returned call
     * may still have no result when the action answers later.
     */
    private AppHost.Call exec(String action, String args) throws Exception {
        AppHost.Call call = host.exec("CDVDeviceInfo", action, args);
        assertTrue(action, call.handled);
        return call;
    }

    private AppHost.Call waitFor(AppHost.Call call) throws Exception {
        // Returns the same call once its result is set, for actions that answer off the calling
        // thread.
        Wait.until(() -> call.result != null);
        return call;
    }

    /**
     * Creates missing parent directories, then writes an 8x8 PNG; used both for upload inputs and
     * to fill the path a capture intent asks the camera to write.
     */
    private static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void pushNoteIsReadAndCleared() throws Exception {
        // The preference file and key names must match those the plugin reads, or the first read
        // below fails.
        SharedPreferences sp = host.activity.getSharedPreferences("zhihuichengshi_huma", Context.MODE_PRIVATE);
        sp.edit().putString("jpush_notification", "note").putString("page", "p1").commit();
        assertEquals("note", exec("jpush_notification", "[]").result.getStrMessage());
        // Clearing sends no result; the read after it then answers an error because the note is
        // gone.
        assertNull(exec("jpush_notification_cls", "[]").result);
        assertFalse(exec("jpush_notification", "[]").ok());
        // loadPage answers the stored value of the key named by its argument; a key that was never
        // stored answers an error.
        assertEquals("p1", exec("loadPage", "[\"page\"]").result.getStrMessage());
        assertFalse(exec("loadPage", "[\"none\"]").ok());
    }

    @Test
    public void deviceAndUserInfo() throws Exception {
        // Sets the version on the package info Robolectric returns for this app, which versionname
        // reads back.
        shadowOf(host.activity.getPackageManager()).getInternalMutablePackageInfo(host.activity.getPackageName()).versionName = "3.9";
        assertEquals("3.9", exec("versionname", "[]").result.getStrMessage());
        Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", exec("getUUID", "[]").result.getStrMessage());

        UserToken token = UMAPApp.getIns().getUserToken();
        // No login runs in the test, so the private uname and token fields of the app's token
        // object are set by reflection; getWotudiLogin then joins them with a semicolon, giving
        // "li;t9".
        for (String[] f : new String[][]{{"uname", "li"}, {"token", "t9"}}) {
            Field field = UserToken.class.getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(token, f[1]);
        }
        assertEquals("li", exec("getZhuanjiaLogin", "[]").result.getStrMessage());
        assertEquals("li;t9", exec("getWotudiLogin", "[]").result.getStrMessage());
        // These actions are handled but send no result back.
        for (String action : new String[]{"jPush", "getDeviceAndJPushRegistrationIDInfo", "showVideo", "gethmLvyouLogin"}) {
            assertNull(action, exec(action, "[]").result);
        }
    }

    @Test
    public void postGetsWithoutDataAndPostsTheQueryWithData() throws Exception {
        // With empty data the request goes out as a GET, and the newline in the body is absent
        // from the answer: {"a":\n1} comes back as {"a":1}.
        server.enqueue(new MockResponse().setBody("{\"a\":\n1}"));
        AppHost.Call call = waitFor(exec("post", "[{\"url\":\"" + server.url("/q") + "\",\"data\":\"\"}]"));
        assertEquals("{\"a\":1}", call.result.getStrMessage());
        assertEquals("GET", server.takeRequest().getMethod());

        server.enqueue(new MockResponse().setBody("done"));
        // The data string is a JSON object whose fields become query parameters, percent-encoded:
        // "v w&x#1" is sent as v%20w%26x%231, in a POST with a JSON content type.
        call = waitFor(exec("post", "[{\"url\":\"" + server.url("/q") + "\",\"data\":\"{\\\"k\\\":\\\"v w&x#1\\\"}\"}]"));
        assertEquals("done", call.result.getStrMessage());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/q?k=v%20w%26x%231", request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));

        // A 500 status answers an error rather than the body.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertFalse(waitFor(exec("post", "[{\"url\":\"" + server.url("/q") + "\",\"data\":\"{\\\"k\\\":1}\"}]")).ok());
        // a GET that fails on the way answers an error
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        call = waitFor(exec("post", "[{\"url\":\"" + server.url("/q") + "\",\"data\":\"null\"}]"));
        // Requires an answer that exists and is an error, so a missing answer also fails.
        assertFalse(call.result == null || call.ok());
    }

    @Test
    public void twoPostsEachGoToTheirOwnUrl() throws Exception {
        // Both AsyncTasks are held until runAll, so the second post is queued before the first
        // runs; each must still hit its own URL and answer its own call.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        server.enqueue(new MockResponse().setBody("1"));
        server.enqueue(new MockResponse().setBody("2"));
        AppHost.Call a = exec("post", "[{\"url\":\"" + server.url("/a") + "\",\"data\":\"{\\\"k\\\":1}\"}]");
        AppHost.Call b = exec("post", "[{\"url\":\"" + server.url("/b") + "\",\"data\":\"{\\\"k\\\":2}\"}]");
        background.runAll();
        waitFor(a);
        waitFor(b);
        assertEquals("/a?k=1", server.takeRequest().getPath());
        assertEquals("/b?k=2", server.takeRequest().getPath());
        assertEquals("1", a.result.getStrMessage());
        assertEquals("2", b.result.getStrMessage());
        // The paused executor is shut down once both tasks have run.
        background.shutdown();
    }

    @Test
    public void postFileUploadsThePicture() throws Exception {
        File pic = png(new File(host.activity.getCacheDir(), "pic.png"));
        server.enqueue(new MockResponse().setBody("ok"));
        // Uploaded as a multipart form: eventId as a field and the picture as a part named file,
        // with the file's own name as filename.
        AppHost.Call call = waitFor(exec("postFile", "[{\"data\":\"" + pic + "\",\"url\":\"" + server.url("/up") + "\",\"eventId\":\"e7\"}]"));
        assertEquals("ok", call.result.getStrMessage());
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("name=\"eventId\"") && body.contains("e7"));
        assertTrue(body.contains("name=\"file\"; filename=\"pic.png\""));

        // another action while the upload runs keeps its own answer
        server.enqueue(new MockResponse().setBody("no"));
        call = exec("postFile", "[{\"data\":\"" + pic + "\",\"url\":\"" + server.url("/up") + "\",\"eventId\":\"e7\"}]");
        // loadPage is answered with its own error message while the upload is still pending.
        AppHost.Call other = exec("loadPage", "[\"none\"]");
        // The reply "no" is answered as the string "faild".
        assertEquals("faild", waitFor(call).result.getStrMessage());
        assertEquals("Expected one non-empty string argument.", other.result.getStrMessage());
        // without eventId nothing is put in the form: a failed upload, not a crash
        assertEquals("faild", waitFor(exec("postFile", "[{\"data\":\"" + pic + "\",\"url\":\"" + server.url("/up") + "\"}]")).result.getStrMessage());
    }

    @Test
    public void getPhotoTakesAPictureThroughThePopup() throws Exception {
        AppHost.Call call = exec("getPhoto", "[]");
        // getPhoto opens a popup first; clicking its camera item closes it and starts the capture
        // for a result.
        PopupWindow popup = shadowOf(host.activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_xiangji).performClick();
        assertFalse(popup.isShowing());
        Intent capture = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The test writes a PNG at the output path the capture intent names, doing the camera's
        // job.
        File photo = png(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // A second action started while the photo is pending, whose answer must stay separate from
        // the photo's.
        AppHost.Call other = exec("getUUID", "[]");

        // The result comes with no data Intent, so the plugin answers the output path it chose
        // itself, which lies under Xiong_PIC.
        plugin.onActivityResult(0x6001, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), call.result.getStrMessage());
        assertTrue(photo.getPath().contains("/Xiong_PIC/"));
        assertFalse(photo.getPath().equals(other.result.getStrMessage()));

        // a cancelled camera answers an error
        call = exec("getPhoto", "[]");
        plugin.onActivityResult(0x6001, Activity.RESULT_CANCELED, null);
        assertFalse(call.result == null || call.ok());
    }

    @Test
    public void pickerTakesTheAlbumSelection() throws Exception {
        // The argument 3 is passed to the album screen as the selnum extra.
        AppHost.Call call = exec("picker", "[3]");
        shadowOf(host.activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_xiangce).performClick();
        Intent album = screen.getNextStartedActivityForResult().intent;
        assertEquals(ImgSelectActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(3, album.getIntExtra("selnum", 0));

        ArrayList<ImageModel> list = new ArrayList<>();
        list.add(new ImageModel("/a.jpg"));
        list.add(new ImageModel("/b.jpg"));
        // Shaped like the result ImgSelectActivity returns: op false, the count under imgnum and
        // the models under imgselect; the plugin answers the paths joined by commas.
        plugin.onActivityResult(0x6002, Activity.RESULT_OK, new Intent().putExtra("op", false).putExtra("imgnum", 2).putExtra("imgselect", list));
        assertEquals("/a.jpg,/b.jpg", call.result.getStrMessage());
    }

    @Test
    public void pickerCameraCropsThePhoto() throws Exception {
        // Here the camera flow answers on code 1 and the crop on code 3.
        AppHost.Call call = exec("picker", "[1]");
        shadowOf(host.activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_xiangji).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, screen.getNextStartedActivityForResult().intent.getAction());
        // A cancelled capture answers an error and starts no crop.
        plugin.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNull(screen.getNextStartedActivityForResult());
        assertFalse(call.result == null || call.ok());

        // A successful capture starts the crop intent instead of answering.
        plugin.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("com.android.camera.action.CROP", screen.getNextStartedActivityForResult().intent.getAction());
        // The crop returns its bitmap under data; the plugin saves it to a file and answers that
        // file's path.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        plugin.onActivityResult(3, Activity.RESULT_OK, cropped);
        assertTrue(new File(call.result.getStrMessage()).length() > 0);
    }

    @Test
    public void recordingIsWrittenPlayedAndUploaded() throws Exception {
        assertNull(exec("recordStart", "[]").result);
        // Gives the recorder time to write some audio before it is stopped.
        Thread.sleep(100);
        // recordEnd answers the path of an .mp3 file; a second recordEnd with no recording running
        // answers an error.
        AppHost.Call end = exec("recordEnd", "[]");
        File mp3 = new File(end.result.getStrMessage());
        assertTrue(mp3.getName().endsWith(".mp3"));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(mp3)) {
            in.read(head);
        }
        // The recorded file's first two bytes must equal these values.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFB}, head);
        assertFalse(exec("recordEnd", "[]").ok());

        // Registers a 50 ms duration with no preparation delay for the recorded path, so the
        // shadow player can play it to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(50, 0));
        exec("rec_play", "[]");
        // Stopping before the end must not show the completion toast even after 200 ms have
        // passed.
        exec("rec_playstop", "[]");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertNull(ShadowToast.getTextOfLatestToast());
        exec("rec_play", "[]");
        // Idling 200 ms outlasts the 50 ms clip, so completion fires and the toast appears.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("录音播放完毕", ShadowToast.getTextOfLatestToast());

        server.enqueue(new MockResponse().setBody("saved"));
        // Arguments after the first: the URL, the file part name, its filename, its MIME type and
        // an object of extra form fields; the answer is JSON whose response field holds the
        // server's body.
        AppHost.Call up = waitFor(exec("rec_upload", "[\"\",\"" + server.url("/mp3") + "\",\"voice\",\"r.mp3\",\"audio/mpeg\",{\"id\":\"9\"}]"));
        assertTrue(up.ok());
        assertEquals("saved", new JSONObject(up.result.getMessage()).getString("response"));
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("name=\"voice\"; filename=\"r.mp3\"") && body.contains("name=\"id\""));
    }

    @Test
    public void uploadAudioSendsTheReportWithItsFiles() throws Exception {
        File pic = png(new File(host.activity.getCacheDir(), "r.png"));
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"success\":true}"));
        // The first argument holds a list, a list of picture paths and an object of fields; the
        // second is a type string, which a successful upload answers.
        String report = "[[[],[\"" + pic + "\"],{\"url\":\"" + server.url("/report") + "\",\"title\":\"t\",\"note\":\"null\"}],\"type2\"]";
        assertEquals("type2", waitFor(exec("uploadAudio", report)).result.getStrMessage());
        String body = server.takeRequest().getBody().readUtf8();
        // Picture i is sent as upLoadImage plus i; fields are sent as form parts except url and
        // any whose value is the string null.
        assertTrue(body.contains("name=\"upLoadImage0\"; filename=\"r.png\"") && body.contains("name=\"title\""));
        assertFalse(body.contains("name=\"note\"") || body.contains("name=\"url\""));

        server.enqueue(new MockResponse().setBody("{\"code\":500,\"success\":false}"));
        // A reply with code 500 and success false answers an error.
        assertFalse(waitFor(exec("uploadAudio", report)).ok());
        // An empty url answers an error.
        assertFalse(exec("uploadAudio", "[[[],[],{\"url\":\"\"}],\"t\"]").ok());
    }

    @Test
    public void shareReportsItsResult() throws Exception {
        // Share type 1 shows the success toast and writes p4.jpg to the root of external storage;
        // type 22 shows the toast asking to install an app.
        exec("share", "[\"1\",\"http://h/page\",\"标题\"]");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "p4.jpg").length() > 0);
        exec("share", "[\"22\",\"http://h/page\",\"标题\"]");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先安装微信"));
    }

    @Test
    public void urlActionsOpenTheWebScreen() throws Exception {
        // Pairs of action name and expected flag extra; url7 sends the same flag as url2.
        String[][] flags = {{"url", "url"}, {"url2", "2"}, {"url5", "5"}, {"url6", "6"}, {"url7", "2"}};
        for (String[] f : flags) {
            exec(f[0], "[\"http://h/" + f[0] + "\",\"T\"]");
            Intent[] next = new Intent[1];
            // The start is polled because the web screen may not be started during exec.
            Wait.until(() -> (next[0] = screen.getNextStartedActivity()) != null);
            assertEquals(WebActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals("http://h/" + f[0], next[0].getStringExtra("url"));
            assertEquals("T", next[0].getStringExtra("title"));
            assertEquals(f[1], next[0].getStringExtra("flag"));
        }
    }
}
