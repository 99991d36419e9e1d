/*
 * Checks where each UMAPClient screen, sharing and app-launching action leads, by running the
 * action and inspecting the intent it started. For some screens it also builds the started
 * activity with Robolectric and checks what it shows. Other apps are faked by install, which
 * registers a package with a signature and a launcher activity named after the package plus .Main,
 * so an action's installed and missing branches can both be driven. The MockWebServer serves image
 * bytes and the uniapp package download and receives behaviour-log requests. setUp points the log
 * URL at it before making a new AppHost.
 */
package cn.brivara.global.umap39.plugin;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.brivara.global.umap39.*;
import cn.brivara.global.umap39.uniapp.Uniapp;
import cn.gov.gsdj.app.AppHost;

import com.eltetro.activity.LivePlayerActivity;
import com.eltetro.activity.PlayPLDActivity;
import com.eltetro.activity.StringUtils;
import cn.brivara.global.utils.UserBehaviorUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** UMAPClient's screens, sharing and other apps, reached through MainActivity's PluginManager. */
@RunWith(RobolectricTestRunner.class)
public class UMAPClientScreensTest {
    private final MockWebServer server = new MockWebServer();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        server.start();
        UserBehaviorUtils.logUrl = server.url("/log.gif").toString();
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private AppHost.Call exec(String action, String args) throws Exception {
        // Does not assert handled, so aDomainOffTheListIsRefused can check a refusal.
        return host.exec("UMAPClient", action, args);
    }

    private static String data(String json) {
        return "[{\"data\":" + json + "}]";
    }

    private static String page(String url, String name) {
        return data("{\"url\":\"" + url + "\",\"name\":\"" + name + "\"}");
    }

    private Intent started() {
        // Each call pops one started intent and gives null once none are left; tests use that null
        // to prove only one activity was started.
        return shadowOf(host.activity).getNextStartedActivity();
    }

    private Intent started(Class<?> cls) {
        Intent i = started();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static Intent appStarted() {
        // Some actions start from the application context rather than the activity, so their
        // intents are only seen here.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new Signature[]{new Signature("00")};
        shadowOf(host.activity.getPackageManager()).installPackage(info);
        // Registers pkg.Main as the launcher activity for pkg; otherAppsOpenWhenInstalled expects
        // exactly that component to be started.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
    }

    @Test
    public void urlActionsOpenTheWebScreenWithTheirFlag() throws Exception {
        // Each pair is an action and the flag extra it sets; url7 sets 2, the same as url2. One
        // concatenated string compares class, url, flag and title together.
        String[][] cases = {{"url", "url"}, {"url2", "2"}, {"url5", "5"}, {"url6", "6"}, {"url7", "2"}};
        for (String[] c : cases) {
            exec(c[0], "[\"http://portal.example/" + c[0] + "\",\"标题\"]");
            Intent[] i = new Intent[1];
            // The start is waited for, so an intent started after exec returns is still caught.
            Wait.until(() -> (i[0] = started()) != null);
            assertEquals(WebActivity.class.getName() + "http://portal.example/" + c[0] + c[1] + "标题", i[0].getComponent()
                    .getClassName() + i[0].getStringExtra("url") + i[0].getStringExtra("flag") + i[0].getStringExtra("title"));
        }
    }

    @Test
    public void h5ScreenShowsThePageWithItsName() throws Exception {
        exec("getWebGanSuURL", page("https://m.portal.example/a", "甘肃"));
        // The started intent is fed to a real GansuActivity to check that the name becomes the
        // title and the url is what the WebView loads.
        Activity screen = Robolectric.buildActivity(GansuActivity.class, started(GansuActivity.class)).setup().get();
        assertEquals("甘肃", ((TextView) screen.findViewById(R.id.tv_web_title)).getText().toString());
        assertEquals("https://m.portal.example/a", shadowOf((WebView) screen.findViewById(R.id.wv_web)).getLastLoadedUrl());
    }

    @Test
    public void eachH5ActionOpensItsScreen() throws Exception {
        // Each row is an action and the screen it opens; every one must pass url and name through
        // unchanged.
        Object[][] cases = {{"getWebGanSujyURL", DangyuanActivity.class}, {"getWebGanSuFuPinURL", FuPinActivity.class},
                {"getbyzb", DangyuanH5Activity.class}, {"getWebGanSujyVideoURL", JiaoyuVideoActivity.class},
                {"getNormalWebUrl", VideoActivity.class}, {"getLifeServiceUrl", JiaoyuVideoActivity.class},
                {"getLivePlayerURL", LivePlayerActivity.class}};
        for (Object[] c : cases) {
            exec((String) c[0], page("http://app.example/p", "页"));
            Intent i = started((Class<?>) c[1]);
            assertEquals("http://app.example/p页", i.getStringExtra("url") + i.getStringExtra("name"));
        }
        // getLifeServiceUrl chooses by URL: the first host given goes to VideoActivity with no
        // type extra, while the other goes to JiaoyuVideoActivity with type life.
        exec("getLifeServiceUrl", page("http://v.qualerex.com/s", "生活"));
        assertNull(started(VideoActivity.class).getStringExtra("type"));
        exec("getLifeServiceUrl", page("http://app.example/s", "生活"));
        assertEquals("life", started(JiaoyuVideoActivity.class).getStringExtra("type"));

        // The sign value is MD5-hashed and appended as &sign= after the URL's own query.
        exec("getWebxxlmURL", data("{\"url\":\"http://app.example/x?a=1\",\"name\":\"联盟\",\"sign\":\"abc\"}"));
        assertEquals("http://app.example/x?a=1&sign=" + StringUtils.MD5("abc"),
                started(DangyuanActivity.class).getStringExtra("url"));

        exec("getWebPlayerURL", page("http://app.example/v.mp4", "视频"));
        Intent p = started(PlayPLDActivity.class);
        // getWebPlayerURL sets isSave to false and canForward to 1 whatever the data holds.
        assertEquals("http://app.example/v.mp4 false 1", p.getStringExtra("flashUrl") + " "
                + p.getStringExtra("isSave") + " " + p.getStringExtra("canForward"));
    }

    @Test
    public void aDomainOffTheListIsRefused() throws Exception {
        // The host only begins with an allowed name, and that is not enough: the action is not
        // handled and starts nothing.
        assertFalse(exec("getWebGanSuURL", page("http://portal.example.evil.test/a", "x")).handled);
        assertNull(started());
    }

    @Test
    public void openDocHandsTheDocumentToAViewer() throws Exception {
        exec("openDoc", "[{\"url\":\"http://app.example/a.pdf\",\"name\":\"文件\"}]");
        Intent i = started(OpenDocActivity.class);
        assertEquals("doc", i.getStringExtra("type"));
        // OpenDocActivity is built from the intent, and it must start a view intent whose MIME
        // type application/pdf matches the .pdf URL.
        Activity doc = Robolectric.buildActivity(OpenDocActivity.class, i).setup().get();
        Intent view = shadowOf(doc).getNextStartedActivity();
        assertEquals("http://app.example/a.pdf application/pdf", view.getDataString() + " " + view.getType());
    }

    @Test
    public void imageGallerySwipesAndSavesTheShownImage() throws Exception {
        Bitmap bm = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Every request, log requests included, is answered with the same 4x4 PNG, so both gallery
        // images load.
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) {
                return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
            }
        });
        String a = server.url("/a.png").toString(), b = server.url("/b.png").toString();
        exec("getImageUrlStr", "[[\"" + a + "\",\"" + b + "\"],0]");
        Activity gallery = Robolectric.buildActivity(SaveimagesActivity.class, started(SaveimagesActivity.class)).setup().get();
        TextView index = gallery.findViewById(R.id.tv_image_index);
        // The counter is one-based, so item 0 of 2 shows 1/2 and item 1 shows 2/2.
        assertEquals("1/2", index.getText().toString());
        ((ViewPager) gallery.findViewById(R.id.vp_images)).setCurrentItem(1);
        assertEquals("2/2", index.getText().toString());
        gallery.findViewById(R.id.btn_save_image).performClick();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        // The saved path follows a six-character prefix, so substring(6) is the file, which must
        // exist and be non-empty.
        assertTrue(toast, toast.startsWith("图片已保存到") && new File(toast.substring(6)).length() > 0);
    }

    @Test
    public void showVideoHandsTheCourseToThePlayer() throws Exception {
        exec("showVideo", data("{\"access_token\":\"tok\",\"poolId\":\"p1\",\"title\":\"党课\",\"flashUrl\":\"http://app.example/v.mp4\","
                + "\"videotime\":\"300\",\"isSave\":\"true\",\"progress\":90,\"videoUrl\":\"http://app.example/save\"}"));
        Intent i = started(PlayPLDActivity.class);
        // access_token is passed on as accessToken, and progress arrives as an int extra rather
        // than a string.
        assertEquals("tok http://app.example/v.mp4 90 http://app.example/save", i.getStringExtra("accessToken") + " "
                + i.getStringExtra("flashUrl") + " " + i.getIntExtra("progress", 0) + " " + i.getStringExtra("videoUrl"));
    }

    @Test
    public void meetingTrainingAndMiniProgramOpen() throws Exception {
        exec("getVideosdk", "[]");
        // The screen is started from a posted task, so the main looper is idled first; the static
        // server field must then hold cloud.example.
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> meeting = com.dradaren.wnvideo.LoginActivity.class;
        started(meeting);
        assertEquals("cloud.example", ReflectionHelpers.getStaticField(meeting, "server"));

        exec("togwypx", "[]");
        started(com.dralarex.educationcph.ui.activity.LoginActivity.class);

        // toUniApp downloads wgtUrl followed by the appid and .wgt, so __UNI__S1 gives
        // /uniapp/__UNI__S1.wgt. The plugin's CordovaInterface is stored on UMAPApp before the
        // call, and the 5 s takeRequest fails the test if no download starts.
        Uniapp.wgtUrl = server.url("/uniapp/").toString();
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[0])));
        UMAPApp.getInstance().setCordovaThis(host.plugin("UMAPClient").cordova);
        exec("toUniApp", "[{\"appid\":\"__UNI__S1\"}]");
        assertEquals("/uniapp/__UNI__S1.wgt", server.takeRequest(5, SECONDS).getPath());
    }

    @Test
    public void goToMapOffersTheDownloadWhenTheMapAppIsMissing() throws Exception {
        // The first argument is a JSON array string of two coordinates. With the map package
        // missing a dialog is shown, and its positive button opens the download page.
        exec("goToMap", "[\"[103.8,36.1]\",\"兰州\"]");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("请下载高德地图", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://mobile.amap.com/#/", started().getDataString());

        install("com.autonavi.minimap");
        exec("goToMap", "[\"[103.8,36.1]\",\"兰州\"]");
        assertTrue(started().getDataString().startsWith("androidamap://navi?"));
    }

    private PopupWindow sharePopup(UMAPClient plugin) {
        // popupWindow is private and read by reflection; the share popup must be showing before an
        // item is clicked.
        PopupWindow popup = ReflectionHelpers.getField(plugin, "popupWindow");
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void shareNewsAndFreeShootGoToWeChatAndAnswerOne() throws Exception {
        String free = data("{\"newtit\":\"随手拍\",\"url\":\"http://app.example/f\",\"desc\":\"d\"}");
        UMAPClient plugin = (UMAPClient) host.plugin("UMAPClient");
        AppHost.Call call = exec("shareFreeShoot", free);
        sharePopup(plugin).getContentView().findViewById(R.id.tv_xiangji).performClick();
        // Without com.tencent.mm installed, tv_xiangji only shows a toast and the call stays
        // unanswered.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先安装微信"));
        assertNull(call.result);

        install("com.tencent.mm");
        call = exec("shareNews", data("{\"title\":\"t\",\"id\":\"7\",\"newtit\":\"新闻\",\"imgUrl\":\"\",\"desc\":\"d\"}"));
        sharePopup(plugin).getContentView().findViewById(R.id.tv_xiangji).performClick();
        // With the package installed, tv_xiangji answers 1 and toasts success; tv_xiangce also
        // answers 1 and closes the popup.
        assertEquals("1", call.result.getStrMessage());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        call = exec("shareFreeShoot", free);
        PopupWindow popup = sharePopup(plugin);
        popup.getContentView().findViewById(R.id.tv_xiangce).performClick();
        assertEquals("1", call.result.getStrMessage());
        assertFalse(popup.isShowing());
    }

    @Test
    public void otherAppsOpenWhenInstalled() throws Exception {
        // Each row is an action and the package it launches; the package is installed first, so
        // the launcher component registered by install must be started.
        String[][] cases = {{"startZXCGB", "com.taihe.zcgbim"}, {"todding", "com.alibaba.android.rimet"},
                {"getXueXi", "cn.xuexi.android"}, {"openBYZGM", "com.qualerex.BYZGMeeting"}};
        for (String[] c : cases) {
            install(c[1]);
            exec(c[0], "[]");
            assertEquals(new ComponentName(c[1], c[1] + ".Main"), started().getComponent());
        }
        // getJumpApp launches whatever PackageName it is given. getVideoconferencing finds the
        // package already installed by the loop, and it and toAlipay start from the application
        // context, hence appStarted.
        exec("getJumpApp", "[{\"PackageName\":\"com.taihe.zcgbim\",\"uploadUrl\":\"http://app.example/d\"}]");
        assertEquals("com.taihe.zcgbim", started().getComponent().getPackageName());
        exec("getVideoconferencing", "[]");
        assertEquals("com.qualerex.BYZGMeeting", appStarted().getComponent().getPackageName());
        install("com.eg.android.AlipayGphone");
        exec("toAlipay", "[]");
        assertEquals("com.eg.android.AlipayGphone", appStarted().getComponent().getPackageName());
        exec("getWebUrl", data("{\"url\":\"http://app.example/w\"}"));
        assertEquals("http://app.example/w", started().getDataString());
    }

    @Test
    public void missingAppsOpenTheirDownloadPageOnly() throws Exception {
        // Each missing app opens its download URL, and the assertNull after it proves nothing else
        // was started.
        String[][] cases = {{"startZXCGB", "http://zxcgb.example"},
                {"todding", "http://download.alicdn.com/wireless/dingtalk/latest/rimet_700219.apk"},
                {"getXueXi", "https://h5.xuexi.cn/page/download.html"}};
        for (String[] c : cases) {
            exec(c[0], "[]");
            assertEquals(c[1], started().getDataString());
            assertNull(started());
        }
        // getJumpApp with an unknown package shows a toast and opens uploadUrl.
        exec("getJumpApp", "[{\"PackageName\":\"com.none\",\"uploadUrl\":\"http://app.example/d\"}]");
        assertEquals("您还没有安装此应用,请下载", ShadowToast.getTextOfLatestToast());
        assertEquals("http://app.example/d", started().getDataString());
        assertNull(started());
        exec("getVideoconferencing", "[]");
        assertEquals("http://cloud.example/appDownload_down.action?downType=ANDROID_CONF", appStarted().getDataString());
        // openBYZGM and toAlipay start nothing at all when their packages are missing.
        exec("openBYZGM", "[]");
        exec("toAlipay", "[]");
        assertNull(started());
        assertNull(appStarted());
    }

    /** WeChat's signing certificate can't be had in tests. */
    @Implements(className = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
    public static class SignedWeChat {
        @Implementation
        public static boolean validateAppSignature(Context c, Signature[] s, boolean check) {
            return true;
        }
    }

    @Test
    @Config(shadows = SignedWeChat.class)
    public void miniProgramsGoToWeChat() throws Exception {
        exec("toWxApplet", "[{\"userName\":\"gh_1\",\"tokenUrl\":\"pages/a\"}]");
        // Before the package is installed, toWxApplet only shows a toast; afterwards toWxApplet
        // and getRoutine each start an intent for com.tencent.mm from the application context.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        exec("toWxApplet", "[{\"userName\":\"gh_1\",\"tokenUrl\":\"pages/a\"}]");
        assertEquals("com.tencent.mm", appStarted().getPackage());
        exec("getRoutine", "[]");
        assertEquals("com.tencent.mm", appStarted().getPackage());
    }
}
