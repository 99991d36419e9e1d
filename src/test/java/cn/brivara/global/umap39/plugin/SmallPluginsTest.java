/*
 * Exercises six smaller plugins through the same Cordova host: each test calls host.exec and
 * checks the page the web view loads, the activity started, the answer, a toast or stored
 * preferences. lastUrl reads the last URL the web view loaded, and started takes the next started
 * activity and asserts its class, so tests check starts in the order they happen. The TestPlugin
 * tests point the plugin's static download URL at a MockWebServer serving a zip and follow
 * download, unpacking, the stored version and reopening across several calls.
 */
package cn.brivara.global.umap39.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import cn.brivara.global.umap39.CustomCapture;
import cn.brivara.global.umap39.plugin.filebrowser.OpenFileThirdPartActivity;
import cn.gov.gsdj.app.AppHost;

import com.demo.sdk6x.constants.Constants;
import com.demo.sdk6x.resource.ResourceListActivity;
import com.google.zxing.zxing.activity.MipcaActivityCapture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** BackIndexPlugin, QRCodePlugin, TestPlugin, DocumentImageBrowserPlugin, UMAPShare and DataInteractionPlugin through Cordova. */
@RunWith(RobolectricTestRunner.class)
public class SmallPluginsTest {
    private final AppHost host = new AppHost();
    private final ShadowActivity screen = shadowOf(host.activity);

    private String lastUrl() {
        return shadowOf((WebView) host.webView.getView()).getLastLoadedUrl();
    }

    /**
     * Takes the next started activity off the shadow's list, so each started activity is checked
     * once and in order.
     */
    private Intent started(Class<?> cls) {
        Intent i = screen.getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void backIndexLoadsTheTraceabilityIndex() throws Exception {
        assertTrue(host.exec("BackIndexPlugin", "backIndex", "[]").handled);
        // The page is loaded after exec returns, so the URL is polled.
        Wait.until(() -> "file:///android_asset/suyuan/index.html".equals(lastUrl()));
        assertEquals("file:///android_asset/suyuan/index.html", lastUrl());
    }

    @Test
    public void codeOpensTheScanner() throws Exception {
        assertTrue(host.exec("QRCodePlugin", "code", "[]").handled);
        started(MipcaActivityCapture.class);
    }

    @Test
    public void suyuanDownloadsUnpacksAndOpensThePackage() throws Exception {
        // A zip with one entry, suyuan_and/index.html; it is queued twice, once for the first
        // download and once for the download forced below.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("suyuan_and/index.html"));
            out.write("<h1>suyuan</h1>".getBytes("UTF-8"));
        }
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip.toByteArray())));
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip.toByteArray())));
        server.start();
        // URL_SY is static, so each test points it at its own server before the plugin downloads.
        TestPlugin.URL_SY = server.url("/agri/suyuan_and.zip").toString();
        TestPlugin sy = (TestPlugin) host.plugin("TestPlugin");
        String page = "file://" + sy.ROOT_suyuan;
        // the package that the page runs is kept in the app's own storage
        assertTrue(sy.ROOT_suyuan.startsWith(host.activity.getFilesDir().getPath() + "/"));

        assertTrue(host.exec("TestPlugin", "suyuan", "[\"x\"]").handled);
        Wait.until(() -> page.equals(lastUrl()));
        assertEquals(page, lastUrl());
        assertEquals("/agri/suyuan_and.zip", server.takeRequest().getPath());
        assertTrue(new File(sy.ROOT_suyuan).isFile());
        // LoadDataBySyVersion gives 1 after this successful download; after a failed one it gives
        // 0.
        assertEquals(1, ((TestPlugin) host.plugin("TestPlugin")).LoadDataBySyVersion());

        // the package is there and current: it opens without a download
        openSuyuan(page);
        assertEquals(page, lastUrl());
        assertEquals(1, server.getRequestCount());

        // the saved version is older than the server's: downloaded again
        host.activity.getSharedPreferences("version", Context.MODE_PRIVATE).edit().putInt("sy_version", 0).commit();
        openSuyuan(page);
        assertEquals(2, server.getRequestCount());
        assertEquals(1, ((TestPlugin) host.plugin("TestPlugin")).LoadDataBySyVersion());
        server.shutdown();
    }

    @Test
    public void suyuanThatIsNoZipIsAFailedDownload() throws Exception {
        MockWebServer server = new MockWebServer();
        // A body that is not a zip makes the plugin show the failure toast, keep version 0 and not
        // load the page.
        server.enqueue(new MockResponse().setBody("not a zip"));
        server.start();
        TestPlugin.URL_SY = server.url("/agri/suyuan_and.zip").toString();
        String page = "file://" + ((TestPlugin) host.plugin("TestPlugin")).ROOT_suyuan;

        host.exec("TestPlugin", "suyuan", "[\"x\"]");
        Wait.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((TestPlugin) host.plugin("TestPlugin")).LoadDataBySyVersion());
        assertFalse(page.equals(lastUrl()));
        server.shutdown();
    }

    private void openSuyuan(String page) throws Exception {
        host.webView.loadUrl("about:blank");
        Wait.until(() -> "about:blank".equals(lastUrl()));
        host.exec("TestPlugin", "suyuan", "[\"x\"]");
        Wait.until(() -> page.equals(lastUrl()));
    }

    @Test
    public void openFileOpensTheViewerOrAnswersAnError() throws Exception {
        // A URL ending in .pdf starts the viewer with the URL as an extra and sends no answer.
        AppHost.Call call = host.exec("DocumentImageBrowserPlugin", "openFile", "[{\"umap_phonegap_doc_url\":\"http://h/a.pdf\"}]");
        assertTrue(call.handled);
        assertNull(call.result);
        assertEquals("http://h/a.pdf", started(OpenFileThirdPartActivity.class).getStringExtra("url"));

        // A URL with no file extension answers an error whose message contains this text; a
        // missing URL key answers an error too, and neither starts an activity.
        call = host.exec("DocumentImageBrowserPlugin", "openFile", "[{\"umap_phonegap_doc_url\":\"http://h/doc\"}]");
        assertFalse(call.ok());
        assertTrue(call.result.getStrMessage().contains("文档地址不正确"));
        assertFalse(host.exec("DocumentImageBrowserPlugin", "openFile", "[{}]").ok());
        assertNull(screen.getNextStartedActivity());
    }

    @Test
    public void viewerHandsTheDocumentToAnotherApp() {
        // The viewer starts an ACTION_VIEW intent with a file Uri for the path and finishes
        // itself.
        Intent intent = new Intent().putExtra("url", "/data/docs/a.pdf");
        Activity viewer = Robolectric.buildActivity(OpenFileThirdPartActivity.class, intent).setup().get();
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File("/data/docs/a.pdf")), view.getData());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void choiceImageSavesThePickedPictureAndAnswersItsPath() throws Exception {
        // choiceimage starts a GET_CONTENT picker for images and answers nothing until the
        // picker's result arrives.
        AppHost.Call call = host.exec("UMAPShare", "choiceimage", "[\"a\"]");
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertNull(call.result);

        // No setUp marks storage here, so it is set before the picture is saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picked = new File(host.activity.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // On request code 1 the plugin copies the picked picture into a myImage folder on external
        // storage and answers the copy's path.
        host.plugin("UMAPShare").onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(call.ok());
        File saved = new File(call.result.getStrMessage());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "myImage"), saved.getParentFile());
        assertTrue(saved.length() > 0);

        AppHost.Call cancelled = host.exec("UMAPShare", "choiceimage", "[\"a\"]");
        host.plugin("UMAPShare").onActivityResult(1, Activity.RESULT_CANCELED, null);
        // Cancelling answers an error, so the result must exist and not be ok.
        assertFalse(cancelled.result == null || cancelled.ok());
    }

    @Test
    public void takePhotoAndShareAreHandled() throws Exception {
        // takephoto is handled without an answer; share starts CustomCapture.
        AppHost.Call call = host.exec("UMAPShare", "takephoto", "[]");
        assertTrue(call.handled);
        assertNull(call.result);
        assertTrue(host.exec("UMAPShare", "share", "[]").handled);
        started(CustomCapture.class);
    }

    @Test
    public void videoLogsInAndOpensTheCameraList() throws Exception {
        // video answers asynchronously; a successful login answers ok and then starts
        // ResourceListActivity.
        AppHost.Call call = host.exec("UMAPShare", "video", "[]");
        Wait.until(() -> call.result != null);
        assertTrue(call.ok());
        started(ResourceListActivity.class);

        String addr = Constants.ADDR;
        // An empty server address makes the login fail: the answer is the login-failed text and a
        // toast shows. The finally block puts the static address back for later tests.
        Constants.ADDR = "";
        try {
            AppHost.Call failed = host.exec("UMAPShare", "video", "[]");
            Wait.until(() -> failed.result != null);
            assertFalse(failed.ok());
            assertEquals("登录失败", failed.result.getStrMessage());
            assertEquals("服务器登录失败", ShadowToast.getTextOfLatestToast());
        } finally {
            Constants.ADDR = addr;
        }
    }

    @Test
    public void savedUserIsReadBack() throws Exception {
        // With nothing saved, readUser answers an empty name and "1" for both remeberInfo and
        // loginType.
        JSONObject json = new JSONObject(host.exec("DataInteractionPlugin", "readUser", "[]").result.getMessage());
        assertEquals("", json.getString("userName"));
        assertEquals("1", json.getString("remeberInfo"));
        assertEquals("1", json.getString("loginType"));

        // Arguments are name, password, remember flag and login type; the number 2 reads back as
        // the string "2".
        AppHost.Call call = host.exec("DataInteractionPlugin", "saveUser", "[\"li\",\"pw\",\"0\",2]");
        assertEquals("success", new JSONObject(call.result.getMessage()).getString("status"));
        // No log line under the plugin's tag may contain the password.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DataInteractionPlugin")) {
            assertFalse(item.msg, item.msg.contains("pw"));
        }
        json = new JSONObject(host.exec("DataInteractionPlugin", "readUser", "[]").result.getMessage());
        assertEquals("li", json.getString("userName"));
        assertEquals("pw", json.getString("password"));
        assertEquals("0", json.getString("remeberInfo"));
        assertEquals("2", json.getString("loginType"));
    }

    @Test
    public void bRegionUserIsReadOnce() throws Exception {
        SharedPreferences sp = host.activity.getSharedPreferences("daosanjiao", Context.MODE_PRIVATE);
        sp.edit().putString("userBRegionName", "zhang").commit();
        // readBRegionUser answers the name stored in the daosanjiao preferences with an empty
        // password, then sets the stored name to "", so a second read would find no name.
        JSONObject json = new JSONObject(host.exec("DataInteractionPlugin", "readBRegionUser", "[]").result.getMessage());
        assertEquals("zhang", json.getString("userName"));
        assertEquals("", json.getString("password"));
        assertEquals("", sp.getString("userBRegionName", null));
    }

    @Test
    public void startAppLaunchesTheOtherAppWithTheLogin() throws Exception {
        // Registers a launcher activity for com.other, so the plugin finds its main component and
        // starts it with the login in the data extra.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.other";
        ri.activityInfo.name = "com.other.Main";
        shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other"), ri);

        AppHost.Call call = host.exec("DataInteractionPlugin", "startAPP",
                "[{\"androidPackName\":\"com.other\",\"userName\":\"li\",\"password\":\"pw\"}]");
        assertEquals("SUCCESS", new JSONObject(call.result.getMessage()).getString("msg"));
        Intent launch = screen.getNextStartedActivity();
        assertEquals(new ComponentName("com.other", "com.other.Main"), launch.getComponent());
        assertEquals("userName=li&password=pw", launch.getStringExtra("data"));

        // without a package, or with one that is not installed: no SUCCESS and nothing started
        String[][] cases = {{"{}", "参数不能为空"}, {"{\"androidPackName\":\"\"}", "参数不能为空"}, {"{\"androidPackName\":\"com.none\"}", "系统尚未安装该应用程序，请安装后再试"}};
        for (String[] c : cases) {
            call = host.exec("DataInteractionPlugin", "startAPP", "[" + c[0] + "]");
            assertEquals(c[0], c[1], new JSONObject(call.result.getMessage()).getString("msg"));
        }
        assertNull(screen.getNextStartedActivity());
    }
}
