/*
 * Drives the UMAPClient Cordova plugin's network and media actions under Robolectric. Each test
 * checks what an action answers through its callback and what it sent to a local MockWebServer. A
 * test calls exec with an action name and a JSON argument string. It then either waits for
 * call.result or plays the part of the launched activity by handing back a result intent. The
 * server is started before every test and shut down after it, and UserBehaviorUtils.logUrl is
 * pointed at it in between. Popup choices are clicked by view id, and file fixtures are written
 * under the activity's cache directory.
 */
package cn.brivara.global.umap39.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import cn.brivara.global.umap39.R;
import cn.brivara.global.umap39.UMAPApp;
import cn.brivara.global.umap39.imgselect.ImageModel;
import cn.brivara.global.umap39.imgselect.ImgSelectActivity;
import cn.brivara.global.utils.UserBehaviorUtils;
import cn.gov.gsdj.app.AppHost;

import com.google.zxing.zxing.activity.MipcaActivityCapture;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.norronex.CoverActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** UMAPClient's network and media actions through Cordova; servers on MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class UMAPClientNetTest {
    /**
     * JUnit makes a new instance for each test, so the host, its activity, the looked-up plugin
     * and the server are fresh every time.
     */
    private final AppHost host = new AppHost();
    private final ShadowActivity screen = shadowOf(host.activity);
    private final CordovaPlugin plugin = host.plugin("UMAPClient");
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Marks external storage as mounted; the down test expects its file under
        // Environment.getExternalStorageDirectory().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.start();
        // Each test's server listens on a new port, so the log URL has to be set again in every
        // setUp.
        UserBehaviorUtils.logUrl = server.url("/log.gif").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Fails with the action name as the message when the plugin does not handle the action; the
     * returned Call may still have no result, because many actions answer later.
     */
    private AppHost.Call exec(String action, String args) throws Exception {
        AppHost.Call call = host.exec("UMAPClient", action, args);
        assertTrue(action, call.handled);
        return call;
    }

    /**
     * Polls until the plugin has answered; get, post and the upload actions set result from
     * background work, so reading result straight after exec would see null.
     */
    private static AppHost.Call waitFor(AppHost.Call call) throws Exception {
        Wait.until(() -> call.result != null);
        return call;
    }

    private static void idle() {
        // Moves the paused main looper 200 ms of fake time forward, which is longer than the 50 ms
        // clip used in recordingIsWrittenPlayedAndUploaded, so its completion can be posted and
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    private File file(String name, String text) throws Exception {
        return file(new File(host.activity.getCacheDir(), name), text);
    }

    private static File file(File f, String text) throws Exception {
        // Parent folders are created first because the camera output path and the sd/x fixture can
        // sit in folders that don't exist yet.
        f.getParentFile().mkdirs();
        return Files.write(f.toPath(), text.getBytes("UTF-8")).toFile();
    }

    /** The activity hands the result on through Cordova. */
    private Intent answer(int resultCode, Intent data) {
        // Takes the next activity started for a result and feeds it the given code and data;
        // returning the started intent lets the caller check what was launched.
        Intent started = screen.getNextStartedActivityForResult().intent;
        screen.receiveResult(started, resultCode, data);
        return started;
    }

    private void click(int id) {
        // Only the application's most recent popup is clicked, which is the one opened by the
        // latest exec; the assert requires that choosing an item dismisses it.
        PopupWindow popup = shadowOf(host.activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void getAndPostAnswerTheBody() throws Exception {
        // The body has a newline inside the JSON, and the expected answer has it removed.
        server.enqueue(new MockResponse().setBody("{\"a\":\n1}"));
        assertEquals("{\"a\":1}", waitFor(exec("get", "[{\"url\":\"" + url("/g?q=a b") + "\"}]")).result.getStrMessage());
        // The space in the query arrives as %20, so the URL is encoded before it is sent.
        assertEquals("/g?q=a%20b", server.takeRequest().getPath());
        server.enqueue(new MockResponse().setResponseCode(404));
        assertFalse(waitFor(exec("get", "[{\"url\":\"" + url("/g") + "\"}]")).ok());
        // Requests are taken even after failures, so that the next takeRequest returns the
        // following request and not this one.
        server.takeRequest();

        server.enqueue(new MockResponse().setBody("done\n"));
        // data is a JSON object held as a string; the recorded body shows that post sends it
        // form-encoded, {"k":"v","n":2} becoming k=v&n=2, and the trailing newline of "done\n" is
        // trimmed from the answer.
        AppHost.Call post = waitFor(exec("post", "[{\"url\":\"" + url("/p") + "\",\"data\":\"{\\\"k\\\":\\\"v\\\",\\\"n\\\":2}\"}]"));
        assertEquals("done", post.result.getStrMessage());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("k=v&n=2", request.getBody().readUtf8());

        server.enqueue(new MockResponse().setResponseCode(500));
        post = waitFor(exec("post", "[{\"url\":\"" + url("/p") + "\",\"data\":\"{}\"}]"));
        // The null check comes first, so an action that never answers also fails the assert
        // instead of throwing inside ok().
        assertFalse(post.result == null || post.ok());
    }

    @Test
    public void twoGetsEachFetchTheirOwnUrl() throws Exception {
        // AsyncTask work is held on a paused executor, so both gets are queued before either runs;
        // runAll then runs them in submission order, which is why /a reaches the server before /b
        // and each call still gets its own body.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        server.enqueue(new MockResponse().setBody("A"));
        server.enqueue(new MockResponse().setBody("B"));
        AppHost.Call a = exec("get", "[{\"url\":\"" + url("/a") + "\"}]");
        AppHost.Call b = exec("get", "[{\"url\":\"" + url("/b") + "\"}]");
        background.runAll();
        waitFor(a);
        waitFor(b);
        assertEquals("/a", server.takeRequest().getPath());
        assertEquals("/b", server.takeRequest().getPath());
        assertEquals("A", a.result.getStrMessage());
        assertEquals("B", b.result.getStrMessage());
        background.shutdown();
    }

    @Test
    public void postFileAndPostFileOldSendTheFileWithTheEvent() throws Exception {
        File f = file("e.jpg", "img");
        // Both actions take the same arguments: the file path in data, the target in url and the
        // event id in eventId.
        String args = "[{\"data\":\"" + f + "\",\"url\":\"" + url("/f") + "\",\"eventId\":\"e7\"}]";
        server.enqueue(new MockResponse().setBody("{\"r\":\"SUCCESS\"}"));
        assertEquals("{\"r\":\"SUCCESS\"}", waitFor(exec("postFile", args)).result.getStrMessage());
        String body = server.takeRequest().getBody().readUtf8();
        // The multipart body must carry eventId as a form field alongside the file part named
        // after the file.
        assertTrue(body.contains("name=\"eventId\"") && body.contains("e7") && body.contains("filename=\"e.jpg\""));

        server.enqueue(new MockResponse().setBody("ok"));
        // postFile_old sends its file part under the name file and passes the body on only when it
        // is ok; with the body no it answers the literal faild.
        assertEquals("ok", waitFor(exec("postFile_old", args)).result.getStrMessage());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("name=\"file\"; filename=\"e.jpg\""));
        server.enqueue(new MockResponse().setBody("no"));
        assertEquals("faild", waitFor(exec("postFile_old", args)).result.getStrMessage());
    }

    @Test
    public void uploadAudioPostImgAndGetServiceVideoAnswerTheRealUrl() throws Exception {
        // The plugin reads the user id from the eltetro_dnd preferences under syncId, and every
        // upload below must carry u5 as the userId field.
        host.activity.getSharedPreferences("eltetro_dnd", Context.MODE_PRIVATE).edit().putString("syncId", "u5").commit();
        File f = file("m.mp3", "sound");
        // Each pair is an action and the data key it reads the file path from: uploadAudio reads
        // mp3, postImg reads url and getServiceVideo reads mp4. All three are expected to answer
        // the realUrl taken from the JSON reply.
        String[][] cases = {{"uploadAudio", "mp3"}, {"postImg", "url"}, {"getServiceVideo", "mp4"}};
        for (String[] c : cases) {
            server.enqueue(new MockResponse().setBody("{\"success\":true,\"realUrl\":\"http://files/" + c[0] + "\"}"));
            String args = "[{\"data\":{\"" + c[1] + "\":\"" + f + "\",\"fileDir\":\"dir1\",\"serviceUrl\":\"" + url("/up") + "\"}}]";
            assertEquals("http://files/" + c[0], waitFor(exec(c[0], args)).result.getStrMessage());
            String body = server.takeRequest().getBody().readUtf8();
            assertTrue(body.contains("filename=\"m.mp3\"") && body.contains("name=\"userId\"") && body.contains("u5"));

            // A 500 reply must make each action answer with an error, and the request is taken so
            // the next loop round starts from an empty queue.
            server.enqueue(new MockResponse().setResponseCode(500));
            AppHost.Call failed = waitFor(exec(c[0], args));
            assertFalse(c[0], failed.result == null || failed.ok());
            server.takeRequest();
        }
    }

    @Test
    public void uploadImgAnswersTheServersReply() throws Exception {
        File f = file("i.png", "png");
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"url\":\"u\"}"));
        // params carries the file path plus form fields; isCompress is sent as its own part next
        // to the file.
        String args = "[{\"url\":\"" + url("/img") + "\",\"params\":{\"file\":\"" + f + "\",\"type\":\"t\",\"fileDir\":\"d\",\"scale\":\"1\",\"name\":\"n\",\"isCompress\":\"0\"}}]";
        assertEquals("{\"success\":true,\"url\":\"u\"}", waitFor(exec("uploadImg", args)).result.getStrMessage());
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("filename=\"i.png\"") && body.contains("name=\"isCompress\""));

        server.enqueue(new MockResponse().setResponseCode(500));
        AppHost.Call failed = waitFor(exec("uploadImg", args));
        assertFalse(failed.result == null || failed.ok());
    }

    @Test
    public void uploadQuestionsSendsFilesAndFields() throws Exception {
        File a = file("a.mp3", "aa");
        File i = file("i.jpg", "ii");
        // Arguments are [[audio paths],[image paths],fields] followed by one more element. Files
        // become parts named audios0, imgs0 and so on, title is sent, and neither a field whose
        // value is the string null nor url becomes a form part.
        String args = "[[[\"" + a + "\"],[\"" + i + "\"],{\"url\":\"" + url("/q") + "\",\"title\":\"t1\",\"note\":\"null\"}],\"x\"]";
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"success\":true}"));
        assertTrue(waitFor(exec("uploadQuestions", args)).ok());
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("name=\"audios0\"") && body.contains("name=\"imgs0\"") && body.contains("t1"));
        assertFalse(body.contains("name=\"note\"") || body.contains("name=\"url\""));

        // With no files and url given as the string null, the error is checked without waitFor, so
        // the refusal is expected at once.
        assertFalse(exec("uploadQuestions", "[[[],[],{\"url\":\"null\"}],\"x\"]").ok());
    }

    @Test
    public void downAsksThenDownloadsAndOpensTheFile() throws Exception {
        server.enqueue(new MockResponse().setBody("%PDF"));
        // Nothing is fetched yet; the plugin first shows an AlertDialog, and the download only
        // starts when its positive button is clicked.
        exec("down", "[\"" + url("/files/doc.pdf") + "\",\"\"]");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您是否要下载此文件？", String.valueOf(shadowOf(ask).getMessage()));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] open = new Intent[1];
        // The array lets the lambda keep the intent it polled for. The view intent only appears
        // after the download has finished, and its MIME type application/pdf matches the .pdf
        // name.
        Wait.until(() -> (open[0] = screen.getNextStartedActivity()) != null);
        File saved = new File(Environment.getExternalStorageDirectory(), "doc.pdf");
        assertEquals(Intent.ACTION_VIEW, open[0].getAction());
        assertEquals(Uri.fromFile(saved), open[0].getData());
        assertEquals("application/pdf", open[0].getType());
        assertTrue(ShadowToast.showedToast("下载成功！"));
    }

    @Test
    public void getTxtUrlDownloadsTheBookAndOpensTheCover() throws Exception {
        File dir = file("sd/x", "").getParentFile();
        // filePathTxt is replaced by reflection so the book is written under the cache directory;
        // the expected EBookUrl equals this value followed directly by the file name, so the
        // trailing slash is needed.
        UMAPClient.class.getDeclaredField("filePathTxt").set(plugin, dir + "/");
        server.enqueue(new MockResponse().setBody("第一章"));
        exec("getTxtUrl", "[{\"data\":{\"url\":\"" + url("/book.txt") + "\",\"sort\":12}}]");
        Intent[] cover = new Intent[1];
        Wait.until(() -> (cover[0] = screen.getNextStartedActivity()) != null);
        assertEquals(CoverActivity.class.getName(), cover[0].getComponent().getClassName());
        // sort from the data becomes the bookId extra, and the static UMAPApp.EBookUrl is left
        // pointing at the saved file.
        assertEquals(12, cover[0].getIntExtra("bookId", 0));
        assertEquals(new File(dir, "电子书.txt").getPath(), UMAPApp.EBookUrl);
    }

    @Test
    public void getPhotoAndPickerAnswerTheAlbumOrTheCamera() throws Exception {
        AppHost.Call call = exec("picker", "[3]");
        click(R.id.tv_xiangce);
        ArrayList<ImageModel> list = new ArrayList<>();
        list.add(new ImageModel("/a.jpg"));
        list.add(new ImageModel("/b.jpg"));
        Intent album = answer(Activity.RESULT_OK, new Intent().putExtra("imgselect", list));
        assertEquals(ImgSelectActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(3, album.getIntExtra("selnum", 0));
        assertEquals("/a.jpg*/b.jpg", call.result.getStrMessage());

        // The camera item starts ACTION_IMAGE_CAPTURE with a file URI in EXTRA_OUTPUT. No camera
        // runs, so the test writes that file itself, and the plugin answers its path on RESULT_OK
        // even with null data.
        call = exec("getPhoto", "[1]");
        click(R.id.tv_xiangji);
        Intent capture = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = file(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), "jpg");
        screen.receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), call.result.getStrMessage());

        call = exec("getPhoto", "[1]");
        click(R.id.tv_xiangji);
        // Cancelling the camera must answer with an error rather than leave the call unanswered.
        answer(Activity.RESULT_CANCELED, null);
        assertFalse(call.result == null || call.ok());
    }

    /** A 640x480 video that the picker answers for uri. */
    private DataSource pickable(Uri uri, File video) {
        // The fake cursor returns column 0 for any name and the file path for every column, so
        // resolving the content URI in any way leads to the video file.
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        shadowOf(host.activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            public int getColumnIndex(String c) { return 0; }
            public int getColumnIndexOrThrow(String c) { return 0; }
            public boolean moveToFirst() { return true; }
            public String getString(int i) { return video.getPath(); }
            public void close() { }
        });
        return source;
    }

    @Test
    public void getUploadVideoRecordsOrPicksAndCompresses() throws Exception {
        Uri uri = Uri.parse("content://video.picker/7");
        DataSource source = pickable(uri, file("v.mp4", "frames"));

        AppHost.Call call = exec("getUploadVideo", "[]");
        // For video the items are the other way round from the image picker: tv_xiangce starts
        // ACTION_VIDEO_CAPTURE and tv_xiangji starts ACTION_PICK.
        click(R.id.tv_xiangce);
        Intent record = answer(Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        waitFor(call);
        assertTrue(call.result.getStrMessage().endsWith(".mp4"));
        // The answer is a new .mp4 path whose file holds the same bytes, frames, as the source.
        assertEquals("frames", new String(Files.readAllBytes(new File(call.result.getStrMessage()).toPath()), "UTF-8"));

        // A 20000 ms duration is over the plugin's limit, so it shows the toast and never answers,
        // which leaves call.result null.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(20000, 0));
        call = exec("getUploadVideo", "[]");
        click(R.id.tv_xiangji);
        Intent pick = answer(Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertTrue(ShadowToast.showedToast("视频超过时间限制，请选择15秒以内视频"));
        assertNull(call.result);
    }

    @Test
    public void aFailedCompressionClosesTheDialogAndSaysSo() throws Exception {
        Uri uri = Uri.parse("content://video.picker/8");
        // The path points at a file that was never written, so processing fails; the failure toast
        // must appear and the latest dialog must be closed.
        pickable(uri, new File(host.activity.getCacheDir(), "gone.mp4"));
        exec("getUploadVideo", "[]");
        click(R.id.tv_xiangce);
        answer(Activity.RESULT_OK, new Intent().setData(uri));
        Wait.until(() -> ShadowToast.showedToast("处理失败"));
        assertTrue(ShadowToast.showedToast("处理失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recordingIsWrittenPlayedAndUploaded() throws Exception {
        // recordStart answers nothing. The 100 ms pause lets the recorder write data before
        // recordEnd stops it and answers the mp3 path, and a second recordEnd with nothing
        // recording answers an error.
        assertNull(exec("recordStart", "[]").result);
        Thread.sleep(100);
        File mp3 = new File(exec("recordEnd", "[]").result.getStrMessage());
        assertTrue(mp3.length() > 0);
        assertFalse(exec("recordEnd", "[]").ok());

        // A 50 ms clip finishes within one idle(). Stopping before idling must suppress the
        // completion toast, while playing again and idling must show it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(50, 0));
        exec("rec_play", "[]");
        exec("rec_playstop", "[]");
        idle();
        assertFalse(ShadowToast.showedToast("录音播放完毕"));
        exec("rec_play", "[]");
        idle();
        assertTrue(ShadowToast.showedToast("录音播放完毕"));

        server.enqueue(new MockResponse().setBody("saved"));
        // After the first string come the URL, the form field name, the file name, the MIME type
        // and an object of extra fields; the answer is JSON whose response holds the server body.
        AppHost.Call up = waitFor(exec("rec_upload", "[\"\",\"" + url("/mp3") + "\",\"voice\",\"r.mp3\",\"audio/mpeg\",{\"id\":\"9\"}]"));
        assertEquals("saved", new JSONObject(up.result.getMessage()).getString("response"));
        assertTrue(server.takeRequest().getBody().readUtf8().contains("name=\"voice\"; filename=\"r.mp3\""));
    }

    @Test
    public void askRecordAnswersTheRecognisedTextOnceConfirmed() throws Exception {
        exec("askRecordStart", "[]");
        // Ending with isOk true when nothing was recognised shows the toast and stores no info, so
        // askRecordInfo then answers nothing.
        exec("askRecordEnd", "[{\"isOk\":\"true\"}]");
        assertTrue(ShadowToast.showedToast("你好像什么都没说"));
        assertNull(exec("askRecordInfo", "[]").result);

        // A result handed while listening goes back without punctuation.
        exec("askRecordStart", "[]");
        // mRecoListener is private, hence setAccessible. Its result is fed in directly because no
        // recogniser runs in tests. The ws/cw/w JSON holds two words; the punctuation one is
        // dropped, so text is the first word alone, while url names the recorded .mp3.
        java.lang.reflect.Field f = UMAPClient.class.getDeclaredField("mRecoListener");
        f.setAccessible(true);
        ((RecognizerListener) f.get(plugin)).onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":\"你好\"}]},{\"cw\":[{\"w\":\"。\"}]}]}"), true);
        JSONObject info = new JSONObject(exec("askRecordInfo", "[]").result.getMessage());
        assertEquals("你好", info.getString("text"));
        assertTrue(info.getString("url").endsWith(".mp3"));
    }

    @Test
    public void getScanAnswersTheScannedCode() throws Exception {
        AppHost.Call call = exec("getScan", "[]");
        // The scanner's result extra PUTEXTRA_QRCODE comes back wrapped as {"code":...}, so QR-42
        // is read from code.
        Intent scan = answer(Activity.RESULT_OK, new Intent().putExtra(UMAPClient.PUTEXTRA_QRCODE, "QR-42"));
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        assertEquals("QR-42", new JSONObject(call.result.getStrMessage()).getString("code"));
    }
}
