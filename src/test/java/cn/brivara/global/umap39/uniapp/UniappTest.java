/*
 * Tests the mini program launcher Uniapp and the native events a running mini program sends to the
 * app. toUniapp either downloads a package from a MockWebServer and releases it through the SDK,
 * or opens an already released one at once; in both cases it passes the params and page and
 * dismisses the loading dialog, which also closes on download or release failure. Opened instances
 * live in the app's mini program cache, and both close buttons remove them from it. Events such as
 * login status, location, file upload and map point are answered through callbacks that write into
 * a shared slot.
 */
package cn.brivara.global.umap39.uniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.brivara.global.core.util.LocationUtils;
import cn.brivara.global.umap39.FileSelectActivity;
import cn.brivara.global.umap39.UMAPApp;
import cn.brivara.global.umap39.map.TdtmapActivity;
import cn.gov.gsdj.app.AppHost;

import com.norronex.LoadingDialog;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mini programs as UMAPClient opens them and as their script and user reach the app through the SDK. */
@RunWith(RobolectricTestRunner.class)
public class UniappTest {
    private final MockWebServer server = new MockWebServer();
    private UMAPApp app;
    private AppHost host;
    /**
     * A single slot the event callbacks write into. It keeps its previous value whenever an event
     * sends no answer.
     */
    private final Object[] answer = new Object[1];

    @Before
    public void setUp() throws Exception {
        server.start();
        // Downloads go to the base URL plus "<appid>.wgt", e.g. /apk/uniapp/__UNI__A1.wgt.
        Uniapp.wgtUrl = server.url("/apk/uniapp/").toString();
        app = UMAPApp.getInstance();
        host = new AppHost();
        // Set before any event, because getAppLoginStatus answers only while a Cordova interface
        // is set.
        app.setCordovaThis(host.plugin("GetTokenPlugin").cordova);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The smallest usable package: a zip holding www/manifest.json that names the id mp, which is
     * enough for the SDK to release and run it.
     */
    private static byte[] wgt() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("www/manifest.json"));
            zip.write("{\"id\":\"mp\"}".getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    private LoadingDialog dialog() {
        // Shown and not cancelable, so the tests can check that toUniapp dismisses it.
        LoadingDialog d = new LoadingDialog.Builder(host.activity).setMessage("加载中...").setCancelable(false).create();
        d.show();
        return d;
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s in all, idling the main looper each round so
     * callbacks posted from the download thread can run. It returns on timeout without failing, so
     * callers assert afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A released mini program, opened by toUniapp as UMAPClient calls it. */
    private DCUniMPSDK.UniMP open(String appid) throws Exception {
        // The package is written to the cache and released before toUniapp is called, so toUniapp
        // finds it already released and opens it without a download.
        File file = new File(app.getCacheDir(), appid + ".wgt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wgt());
        }
        UniMPReleaseConfiguration release = new UniMPReleaseConfiguration();
        release.wgtPath = file.getPath();
        DCUniMPSDK.getInstance().releaseWgtToRunPath(appid, release, (code, args) -> { });
        Uniapp.toUniapp(host.activity, new JSONObject().put("appid", appid), dialog());
        return (DCUniMPSDK.UniMP) app.getmUniMPCaches().get(appid);
    }

    @Test
    public void toUniappDownloadsReleasesAndOpensWithParamsAndPage() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(wgt())));
        LoadingDialog dialog = dialog();
        Uniapp.toUniapp(host.activity, new JSONObject("{\"appid\":\"__UNI__A1\",\"params\":{\"id\":7},\"page\":\"/pages/news/detail\"}"), dialog);
        // Download and release run off the main thread, so the test waits until the instance
        // appears in the cache.
        waitFor(() -> app.getmUniMPCaches().containsKey("__UNI__A1"));

        assertEquals("/apk/uniapp/__UNI__A1.wgt", server.takeRequest().getPath());
        DCUniMPSDK.UniMP mp = (DCUniMPSDK.UniMP) app.getmUniMPCaches().get("__UNI__A1");
        assertTrue(mp.isRuning());
        // The page becomes the redirect path, and params travels inside extraData.
        assertEquals("/pages/news/detail", mp.configuration.redirectPath);
        assertEquals(7, mp.configuration.extraData.getJSONObject("params").getInt("id"));
        assertFalse(dialog.isShowing());

        // released now: opened at once, with no second download
        LoadingDialog again = dialog();
        // Because the package is already released, it opens within the call: the dialog is
        // dismissed on return and the server still counts one request.
        Uniapp.toUniapp(host.activity, new JSONObject("{\"appid\":\"__UNI__A1\"}"), again);
        assertFalse(again.isShowing());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failedDownloadOrReleaseClosesTheDialog() throws Exception {
        // A 404 closes the dialog and leaves nothing cached.
        server.enqueue(new MockResponse().setResponseCode(404));
        LoadingDialog dialog = dialog();
        Uniapp.toUniapp(host.activity, new JSONObject("{\"appid\":\"__UNI__MISSING\"}"), dialog);
        waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertFalse(app.getmUniMPCaches().containsKey("__UNI__MISSING"));

        // A 200 whose body is not a zip makes the release fail, and the dialog still closes.
        server.enqueue(new MockResponse().setBody("<html>not found</html>"));
        LoadingDialog unpacked = dialog();
        Uniapp.toUniapp(host.activity, new JSONObject("{\"appid\":\"__UNI__BROKEN\"}"), unpacked);
        waitFor(() -> !unpacked.isShowing());
        assertFalse("a package that does not unpack closes the dialog", unpacked.isShowing());
        assertFalse(app.getmUniMPCaches().containsKey("__UNI__BROKEN"));
    }

    @Test
    public void menuCloseAndCapsuleCloseCloseTheMiniProgram() throws Exception {
        DCUniMPSDK.UniMP mp = open("__UNI__B1");
        // Both close paths stop the instance and remove it from the cache; reopening between them
        // gives a new running instance.
        mp.clickMenuItem("close");
        assertFalse(mp.isRuning());
        assertFalse(app.getmUniMPCaches().containsKey("__UNI__B1"));

        mp = open("__UNI__B1");
        mp.clickCapsuleClose();
        assertFalse(mp.isRuning());
        assertFalse(app.getmUniMPCaches().containsKey("__UNI__B1"));
    }

    @Test
    public void loginStatusAndLocationAreAnsweredOnceCordovaIsSet() throws Exception {
        DCUniMPSDK.UniMP mp = open("__UNI__C1");
        Uniapp.saveLoginStatus(host.activity, "{\"token\":\"t-1\"}");

        // With no Cordova interface, the event sends nothing, so answer[0] keeps its initial null.
        app.setCordovaThis(null);
        mp.sendNativeEvent("getAppLoginStatus", null, data -> answer[0] = data);
        assertNull(answer[0]);

        app.setCordovaThis(host.plugin("GetTokenPlugin").cordova);
        mp.sendNativeEvent("getAppLoginStatus", null, data -> answer[0] = data);
        assertEquals("{\"token\":\"t-1\"}", answer[0]);
        // After deleteLoginStatus, the answer is the empty string rather than no answer.
        Uniapp.deleteLoginStatus(host.activity);
        mp.sendNativeEvent("getAppLoginStatus", null, data -> answer[0] = data);
        assertEquals("", answer[0]);

        // Grants the permissions and resets the LocationUtils singleton before asking, so no fix
        // can carry over from another test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Field instance = LocationUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        mp.sendNativeEvent("getLocation", null, data -> answer[0] = data);
        // With no fix yet, the answer is "{}".
        assertEquals("no fix yet", "{}", answer[0]);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.0574);
        fix.setLongitude(103.8433);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        mp.sendNativeEvent("getLocation", null, data -> answer[0] = data);
        JSONObject at = new JSONObject((String) answer[0]);
        assertEquals(36.0574, at.getDouble("latitude"), 1e-9);
        assertEquals(103.8433, at.getDouble("longitude"), 1e-9);
    }

    @Test
    public void uploadFileAndGetMapPointOpenTheirScreens() throws Exception {
        DCUniMPSDK.UniMP mp = open("__UNI__D1");
        // uploadFile answers "success" at once and starts FileSelectActivity for this appid with
        // type pdf.
        mp.sendNativeEvent("uploadFile", null, data -> answer[0] = data);
        assertEquals("success", answer[0]);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FileSelectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("__UNI__D1", started.getStringExtra("appid"));
        assertEquals("pdf", started.getStringExtra("type"));

        // Enables GPS before the map point is asked for. The answer is "", and lat and lon reach
        // TdtmapActivity unchanged as strings.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mp.sendNativeEvent("getMapPoint", com.alibaba.fastjson.JSONObject.parseObject("{\"lat\":\"36.05\",\"lon\":\"103.84\"}"), data -> answer[0] = data);
        assertEquals("", answer[0]);
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TdtmapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("__UNI__D1", started.getStringExtra("appid"));
        assertEquals("36.05", started.getStringExtra("lat"));
        assertEquals("103.84", started.getStringExtra("lon"));
    }
}
