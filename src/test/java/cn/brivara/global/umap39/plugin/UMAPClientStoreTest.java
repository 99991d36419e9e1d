/*
 * Exercises the UMAPClient Cordova plugin through AppHost, one action at a time, and checks what
 * it keeps in SharedPreferences, what it reads from Robolectric's shadowed device, and what it
 * posts to the behaviour log. The behaviour log is received by a local MockWebServer. The exec,
 * text and json helpers fail the test unless the action is handled, and the last two also require
 * an OK result. Tests seed or read the plugin's preference files directly, and some reach into
 * singletons by reflection so that state left by other tests does not leak in.
 */
package cn.brivara.global.umap39.plugin;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import cn.brivara.global.core.util.LocationUtils;
import cn.brivara.global.umap39.UMAPApp;
import cn.brivara.global.umap39.UserToken;
import cn.brivara.global.utils.UserBehaviorUtils;
import cn.gov.gsdj.app.AppHost;

import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** UMAPClient's settings, stores and device actions through Cordova; the behaviour log on MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class UMAPClientStoreTest {
    /**
     * JUnit makes a new instance of this class for each test method, so every test gets a fresh
     * MainActivity and plugin manager.
     */
    private final AppHost host = new AppHost();
    /**
     * Started in setUp and shut down in tearDown, so each test has its own queue of recorded
     * requests.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Points the behaviour log at the local server so that logout and exit reports can be
        // taken with takeRequest. This must happen before any action that reports.
        UserBehaviorUtils.logUrl = server.url("/log.gif").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * handled is what execute returned, which is separate from whether a result was sent. Every
     * action the tests call through this helper must be one the plugin handles.
     */
    private AppHost.Call exec(String action, String args) throws Exception {
        AppHost.Call call = host.exec("UMAPClient", action, args);
        assertTrue(action, call.handled);
        return call;
    }

    private String text(String action, String args) throws Exception {
        AppHost.Call call = exec(action, args);
        assertTrue(action, call.ok());
        return call.result.getStrMessage();
    }

    /**
     * Used for actions that take no arguments and whose OK message is the text of a JSON object.
     */
    private JSONObject json(String action) throws Exception {
        AppHost.Call call = exec(action, "[]");
        assertTrue(action, call.ok());
        return new JSONObject(call.result.getMessage());
    }

    /**
     * Opens the same files the plugin writes, so tests can seed them before an action or inspect
     * them after it.
     */
    private SharedPreferences prefs(String name) {
        return host.activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The exit record posted to the behaviour log, or null when none comes. */
    private com.alibaba.fastjson.JSONObject exitLog(long waitMs) throws Exception {
        // Returns null once waitMs passes with nothing posted, which is how the no-report case is
        // checked.
        RecordedRequest r = server.takeRequest(waitMs, MILLISECONDS);
        if (r == null) {
            return null;
        }
        // The body is form-encoded as log=<json>. After URL decoding, dropping the four characters
        // of "log=" leaves the JSON; for example, "log=%7B%7D" decodes to "log={}" and yields
        // "{}".
        String body = URLDecoder.decode(r.getBody().readUtf8(), "UTF-8");
        return com.alibaba.fastjson.JSON.parseObject(body.substring("log=".length()));
    }

    @Test
    public void pushNoteAndPageCache() throws Exception {
        // The key "gone" holds the text "null", and loadPage fails on it just as on the key
        // "none", which is absent.
        prefs("zhihuichengshi_huma").edit().putString("jpush_notification", "note").putString("page", "p1").putString("gone", "null").commit();
        assertEquals("note", text("jpush_notification", "[]"));
        // The clearing action sends no result at all, and the next read fails, which shows the
        // note was removed.
        assertNull(exec("jpush_notification_cls", "[]").result);
        assertFalse(exec("jpush_notification", "[]").ok());
        assertEquals("p1", text("loadPage", "[\"page\"]"));
        assertFalse(exec("loadPage", "[\"gone\"]").ok());
        assertFalse(exec("loadPage", "[\"none\"]").ok());
    }

    @Test
    public void settingsAndTimesAreKept() throws Exception {
        // Before anything is saved, dnd comes back as the empty string rather than being missing.
        assertEquals("", json("get_settingInfo").getString("dnd"));
        exec("set_settingInfo", "[{\"data\":{\"ringDown\":\"1\",\"vibrate\":\"0\",\"dnd\":\"1\",\"starttime\":\"22:00\",\"endtime\":\"07:00\"}}]");
        JSONObject dnd = json("get_settingInfo");
        // Joining the five fields with "/" checks all of them in a single assert.
        assertEquals("1/0/1/22:00/07:00", dnd.getString("ringDown") + "/" + dnd.getString("vibrate") + "/" + dnd.getString("dnd")
                + "/" + dnd.getString("starttime") + "/" + dnd.getString("endtime"));

        // Only the getter of each pair is used in the loop. Before any set, time is the number 0;
        // after a set, it is the saved text, "30" or "08:30".
        String[][] pairs = {{"setNotificationTime", "getNotificationTime"}, {"setNotice_Time", "getNotice_Time"}};
        for (String[] p : pairs) {
            assertEquals(p[1], 0, json(p[1]).get("time"));
        }
        exec("setNotificationTime", "[{\"data\":{\"time\":\"30\"}}]");
        exec("setNotice_Time", "[{\"data\":{\"time\":\"08:30\"}}]");
        assertEquals("30", json("getNotificationTime").get("time"));
        assertEquals("08:30", json("getNotice_Time").get("time"));
    }

    @Test
    public void userInfoIsKept() throws Exception {
        JSONObject empty = json("getUserInfo");
        assertEquals("", empty.getString("username") + empty.getString("password"));
        // The data value is itself JSON text held in a string, so the user fields are encoded
        // twice.
        String data = new JSONObject().put("data", "{\"username\":\"li\",\"password\":\"pw\"}").toString();
        exec("setUserInfo", new JSONArray().put(data).toString());
        JSONObject user = json("getUserInfo");
        assertEquals("li", user.getString("username"));
        assertEquals("pw", user.getString("password"));
        // After these actions, the app's held Cordova interface belongs to this host's activity.
        assertEquals(host.activity, UMAPApp.getInstance().getCordovaThis().getActivity());
    }

    @Test
    public void automaticLogonIsKeptAndLogoutReportsTheSession() throws Exception {
        // With nothing saved, the getter fails instead of sending an empty value; once saved, it
        // answers "code,password".
        assertFalse(exec("getAutomaticLogon", "[]").ok());
        exec("setAutomaticLogon", "[{\"data\":{\"code\":\"u1\",\"password\":\"p1\"}}]");
        assertEquals("u1,p1", text("getAutomaticLogon", "[]"));

        // Sending device info saves the sync id and the login time, which the logout report later
        // carries.
        text("toGiveDeviceInfomation", "[{\"data\":{\"user_info\":\"ab-12\",\"time_stamp\":\"1600000000000\"}}]");
        // Seeds the uniapp store so the test can see the clear empty it.
        prefs("uniapp").edit().putString("loginStatus", "x").commit();
        assertNull(exec("clearAutomaticLogon", "[]").result);
        // Waits up to 5 s for the report. visit_time is the login time 1600000000000 given above,
        // and user_info is "ab-12" exactly as given, with its hyphen kept.
        com.alibaba.fastjson.JSONObject log = exitLog(5000);
        assertEquals("logout", log.getString("requestUri"));
        assertEquals("1600000000000", log.getString("visit_time"));
        assertEquals("ab-12", log.getString("user_info"));
        assertFalse(exec("getAutomaticLogon", "[]").ok());
        // Both the store holding syncId and loginTime and the uniapp login store end up empty.
        assertTrue(prefs("eltetro_dnd").getAll().isEmpty());
        assertTrue(prefs("uniapp").getAll().isEmpty());
    }

    @Test
    public void logoutWithoutALoginTimeClearsWithoutAReport() throws Exception {
        // No device info is sent here, so no login time is stored.
        exec("setAutomaticLogon", "[{\"data\":{\"code\":\"u1\",\"password\":\"p1\"}}]");
        exec("clearAutomaticLogon", "[]");
        assertFalse(exec("getAutomaticLogon", "[]").ok());
        exec("clearAutomaticLogon", "[]");
        // Neither clear posts a report, including the one on an already empty store; 500 ms is how
        // long the test waits before concluding none came.
        assertNull(exitLog(500));
    }

    @Test
    public void savedUsersAreListedReplacedAndDeleted() throws Exception {
        // toGiveAllUsers answers with the text of a JSON array, which starts out empty.
        assertEquals(0, new JSONArray(exec("toGiveAllUsers", "[]").result.getMessage()).length());
        exec("saveUsers", "[{\"data\":{\"userName\":\"张三\",\"loginName\":\"zs\",\"photo\":\"a\"}}]");
        exec("saveUsers", "[{\"data\":{\"userName\":\"李四\",\"loginName\":\"ls\"}}]");
        // This save uses the same userName as the first one, so that entry is replaced rather than
        // added, and the list holds two.
        exec("saveUsers", "[{\"data\":{\"userName\":\"张三\",\"loginName\":\"zs2\"}}]");
        JSONArray users = new JSONArray(exec("toGiveAllUsers", "[]").result.getMessage());
        assertEquals(2, users.length());
        // The replaced 张三 now comes after 李四, so a replacement moves the entry to the end of the
        // list.
        assertEquals("李四", users.getJSONObject(0).getString("userName"));
        assertEquals("zs2", users.getJSONObject(1).getString("loginName"));

        // The userName "x" matches nobody, so the removal of 李四 shows the entry is found by
        // loginName. The action answers "111".
        assertEquals("111", text("toDeletedUser", "[{\"data\":{\"userName\":\"x\",\"loginName\":\"ls\"}}]"));
        users = new JSONArray(exec("toGiveAllUsers", "[]").result.getMessage());
        assertEquals(1, users.length());
        assertEquals("张三", users.getJSONObject(0).getString("userName"));
    }

    @Test
    public void loginsOfTheOtherModules() throws Exception {
        // The single argument is a string holding JSON; the plugin stores it in the uniapp store
        // under loginStatus.
        exec("setUniappLoginInfo", "[\"{\\\"loginInfo\\\":{\\\"obj\\\":{\\\"userInfo\\\":{\\\"sync_id\\\":\\\"a-b\\\"}}}}\"]");
        assertTrue(prefs("uniapp").getString("loginStatus", "").contains("\"sync_id\":\"a-b\""));

        // The plugin reads the app's shared UserToken, so its private fields are set by reflection
        // instead of going through a login.
        UserToken token = UMAPApp.getIns().getUserToken();
        for (String[] f : new String[][]{{"uname", "li"}, {"token", "t9"}}) {
            Field field = UserToken.class.getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(token, f[1]);
        }
        assertEquals("li", text("getZhuanjiaLogin", "[]"));
        // For this module, the name and token are joined with ";", giving "li;t9".
        assertEquals("li;t9", text("getWotudiLogin", "[]"));
        assertNull(exec("gethmLvyouLogin", "[]").result);
    }

    @Test
    public void registrationIdIsThePushClientId() throws Exception {
        String id = text("getregistid", "[]");
        // The answer is the push SDK's client id for this context, which is 32 characters long.
        assertEquals(32, id.length());
        assertEquals(PushManager.getInstance().getClientid(host.activity), id);
    }

    @Test
    public void versionAndDeviceIds() throws Exception {
        // Robolectric's package info is changed in place, so both version actions read 3.9.
        shadowOf(host.activity.getPackageManager()).getInternalMutablePackageInfo(host.activity.getPackageName()).versionName = "3.9";
        assertEquals("3.9", text("versionname", "[]"));
        assertEquals("3.9", text("getVersion", "[]"));
        Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", text("getUUID", "[]"));
        // The phone id is the Android id with Build.SERIAL appended directly after it.
        assertEquals("a1b2" + Build.SERIAL, text("getPhoneID", "[]"));
        assertNull(exec("jPush", "[]").result);
    }

    @Test
    public void locationIsTheLatestFix() throws Exception {
        // Clears the LocationUtils singleton so a new one is created against this test's
        // LocationManager; an instance kept from another test would not see the simulated fix.
        Field instance = LocationUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.06);
        fix.setLongitude(103.83);
        LocationManager lm = (LocationManager) host.activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        JSONObject at = json("getLocation");
        assertEquals(36.06, at.getDouble("latitude"), 1e-9);
        assertEquals(103.83, at.getDouble("longitude"), 1e-9);
    }

    @Test
    public void cacheIsMeasuredAndCleared() throws Exception {
        // Empties the cache first so that the measured size counts only the file written below.
        exec("getClearCache", "[]");
        File sub = new File(host.activity.getCacheDir(), "img");
        sub.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(sub, "a.bin"))) {
            // Writes exactly 1048576 bytes, which the plugin formats as "1.00MB".
            out.write(new byte[1024 * 1024]);
        }
        assertEquals("1.00MB", text("getCache", "[]"));
        assertNull(exec("getClearCache", "[]").result);
        // After clearing, the size reads "0.0B" and the cache directory itself still exists.
        assertEquals("0.0B", text("getCache", "[]"));
        assertTrue(host.activity.getCacheDir().exists());
    }

    @Test
    public void deviceInfoIsGivenAndTheAliasBound() throws Exception {
        Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "d9");
        // Answers with JSON text of device and network fields, and as a side effect saves syncId
        // and loginTime in the eltetro_dnd store.
        JSONObject info = new JSONObject(text("toGiveDeviceInfomation", "[{\"data\":{\"user_info\":\"ab-12-c\",\"time_stamp\":\"5\"}}]"));
        assertEquals("android", info.getString("system"));
        assertEquals(Build.MODEL, info.getString("currentDevice"));
        assertEquals(Build.VERSION.RELEASE, info.getString("phoneVersion"));
        assertEquals("d9", info.getString("phoneID"));
        assertTrue(info.has("telephonyNetwork") && info.has("internetStatus"));
        assertEquals("ab-12-c", prefs("eltetro_dnd").getString("syncId", ""));
        assertEquals("5", prefs("eltetro_dnd").getString("loginTime", ""));
        boolean bound = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PUSH_LOG")) {
            // The push alias is the user info with its hyphens removed, so "ab-12-c" is bound as
            // "ab12c", as logged under the PUSH_LOG tag.
            bound |= item.msg.equals("bindAlias ab12c");
        }
        assertTrue(bound);
    }

    @Test
    public void navBarGivesTheBarHeightAndTheSavedLogon() throws Exception {
        JSONObject bar = new JSONObject(text("setNavBar", "[]"));
        int id = host.activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        float density = host.activity.getResources().getDisplayMetrics().density;
        // The expected bar height is the status bar's pixel height converted to dp and rounded.
        // For example, 63 px at density 2.625 gives 24.0, adding 0.5 gives 24.5, and the int cast
        // keeps 24.
        assertEquals(String.valueOf((int) (host.activity.getResources().getDimensionPixelSize(id) / density + 0.5f)), bar.getString("navBar"));
        assertEquals("2", bar.getString("update_label"));
        assertEquals("android", bar.getString("system"));
        // With no saved logon, both userName and passWord are empty.
        assertEquals("", bar.getString("userName") + bar.getString("passWord"));
        assertEquals(host.activity, UMAPApp.getInstance().getCordovaThis().getActivity());

        exec("setAutomaticLogon", "[{\"data\":{\"code\":\"u1\",\"password\":\"p1\"}}]");
        bar = new JSONObject(text("setNavBar", "[]"));
        assertEquals("u1/p1", bar.getString("userName") + "/" + bar.getString("passWord"));
    }

    @Test
    public void exitReportsTheTimeSinceStart() throws Exception {
        // exitAPP sends no result. It posts a logout report whose visit_time is UMAPApp.startTime,
        // and the activity is not finished.
        assertNull(exec("exitAPP", "[]").result);
        com.alibaba.fastjson.JSONObject log = exitLog(5000);
        assertEquals("logout", log.getString("requestUri"));
        assertEquals(String.valueOf(UMAPApp.startTime), log.getString("visit_time"));
        assertFalse(host.activity.isFinishing());
    }

    @Test
    public void declaredActionsWithoutAHandlerAreUnknownToCordova() throws Exception {
        // For each of these actions, execute returns false and no result is sent.
        for (String action : new String[]{"getZhuanjia", "getWotudi", "gethmLvyou", "gethmZhengWu", "gethmTuZhi", "gethmTaxi", "jumpPage"}) {
            AppHost.Call call = host.exec("UMAPClient", action, "[]");
            assertFalse(action, call.handled);
            assertNull(action, call.result);
        }
    }
}
