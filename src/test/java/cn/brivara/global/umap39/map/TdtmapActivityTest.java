/*
 * Drives the map picker end to end under Robolectric. setUp serves tiles and Tianditu replies from
 * a MockWebServer, grants location access, and installs and opens an almost empty mini-program
 * package. Each test then sends getMapPoint so open() can start the picker from the resulting
 * Intent. The server logs every request path for assertions, and the mini program's last event
 * shows what the picker sent back on confirm. The tests cover start-point lookup, taps, pause and
 * resume, search, zoom, own location, early exit and failures.
 */
package cn.brivara.global.umap39.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brivara.global.umap39.R;
import cn.brivara.global.umap39.UMAPApp;
import cn.brivara.global.umap39.uniapp.Uniapp;
import cn.gov.gsdj.app.AppHost;

import com.alibaba.fastjson.JSONObject;
import com.norronex.LoadingDialog;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The map picker as a mini program's getMapPoint opens it, with Tianditu served locally. */
@RunWith(RobolectricTestRunner.class)
public class TdtmapActivityTest {
    /**
     * A reverse-geocode reply. For a given start point the label shows formatted_address, while a
     * tapped point shows address followed by poi; city_code is what a later search sends.
     */
    private static final String GEOCODE = "{\"status\":\"0\",\"result\":{\"formatted_address\":\"甘肃省兰州市城关区天水南路222号\","
            + "\"addressComponent\":{\"city_code\":\"156620100\",\"address\":\"城关区天水南路\",\"poi\":\"兰州大学\"}}}";
    /**
     * A search reply with two places. Each lonlat is "lon,lat", which the picker parses when one
     * is chosen.
     */
    private static final String SEARCH = "{\"status\":\"0\",\"pois\":[{\"name\":\"兰州站\",\"lonlat\":\"103.8520,36.0320\"},"
            + "{\"name\":\"兰州西站\",\"lonlat\":\"103.7480,36.0700\"}]}";
    private final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher runs on server threads while the tests read these fields, hence the
     * thread-safe list and the volatile flag.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile boolean apiDown;
    private Application app;
    private DCUniMPSDK.UniMP mp;
    private ActivityController<TdtmapActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Tile requests are always served, even with apiDown set, so only the API calls fail.
        // Every other path gets the search reply if it is a search and the geocode reply
        // otherwise.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                requests.add(path);
                if (path.startsWith("/DataServer")) return new MockResponse().setBody("tile");
                if (apiDown) return new MockResponse().setResponseCode(500);
                return new MockResponse().setBody(path.startsWith("/v2/search") ? SEARCH : GEOCODE);
            }
        });
        server.start();
        String base = "http://" + server.getHostName() + ":" + server.getPort();
        TdtApi.tdtApiUrl = base;
        // Both the API base and the tile URL prefix must be set before the activity starts, so
        // that every request reaches the local server.
        TdtmapActivity.tdtTileUrl = base + "/DataServer?T=";

        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With both location permissions granted and GPS enabled, the picker can find its own
        // position; one test denies the permissions again.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppHost host = new AppHost();
        UMAPApp.getInstance().setCordovaThis(host.plugin("GetTokenPlugin").cordova);
        // A package holding one entry, www/manifest.json, is enough to release and open the mini
        // program whose events the tests watch.
        File wgt = new File(app.getCacheDir(), "map.wgt");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(wgt))) {
            zip.putNextEntry(new ZipEntry("www/manifest.json"));
        }
        UniMPReleaseConfiguration release = new UniMPReleaseConfiguration();
        release.wgtPath = wgt.getPath();
        DCUniMPSDK.getInstance().releaseWgtToRunPath("__UNI__MAP", release, (code, args) -> { });
        LoadingDialog dialog = new LoadingDialog.Builder(host.activity).create();
        Uniapp.toUniapp(host.activity, new org.json.JSONObject().put("appid", "__UNI__MAP"), dialog);
        // The opened mini-program instance is taken from the cache, and its lastEvent and
        // lastEventData show what confirm sent back.
        mp = (DCUniMPSDK.UniMP) UMAPApp.getInstance().getmUniMPCaches().get("__UNI__MAP");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The mini program asks for a point; the map comes up with the Intent Uniapp started. */
    private TdtmapActivity open(String data) {
        // getMapPoint makes the host start the picker, and that started Intent is replayed into a
        // fully set-up activity. Two idle seconds let the start-point lookup and any posted work
        // finish.
        mp.sendNativeEvent("getMapPoint", JSONObject.parseObject(data), answer -> { });
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(TdtmapActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller.get();
    }

    private static String label(TdtmapActivity map) {
        return ((TextView) map.findViewById(R.id.id_map_location)).getText().toString();
    }

    private static void tap(View view, float x, float y) {
        // A down and an up 40 ms apart at one spot read as a single tap, not a long press or a
        // drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static long count(List<String> paths, String prefix) {
        return paths.stream().filter(p -> p.startsWith(prefix)).count();
    }

    @Test
    public void startPointIsMarkedAndConfirmSendsItBack() throws Exception {
        TdtmapActivity map = open("{\"lat\":\"36.0574\",\"lon\":\"103.8433\"}");
        assertEquals("甘肃省兰州市城关区天水南路222号", label(map));
        // The first request is the reverse geocode of the given start point, made before any tile
        // is fetched.
        assertTrue(requests.get(0).startsWith("/geocoder?postStr="));
        assertTrue(requests.get(0).contains("103.8433") && requests.get(0).contains("36.0574"));

        MapView mapView = map.findViewById(R.id.id_mapview);
        // Drawing once into an off-screen bitmap makes the map ask for tiles. They load on other
        // threads, so the loop polls up to 100 times, 50 ms apart.
        mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 100 && count(requests, "/DataServer") == 0; i++) Thread.sleep(50);
        String tile = requests.stream().filter(p -> p.startsWith("/DataServer")).findFirst().get();
        // Tile URLs carry a three-letter layer with the _w suffix, tile X and Y, zoom level 17 and
        // a token.
        assertTrue(tile, tile.matches("/DataServer\\?T=[a-z]{3}_w&X=\\d+&Y=\\d+&L=17&tk=.+"));

        // Confirm hands the start point back unchanged, as strings, together with its address, and
        // then closes the picker.
        map.findViewById(R.id.confirm_button).performClick();
        assertEquals("getMapPoint", mp.lastEvent);
        JSONObject point = (JSONObject) mp.lastEventData;
        assertEquals("36.0574", point.getString("lat"));
        assertEquals("103.8433", point.getString("lon"));
        assertEquals("甘肃省兰州市城关区天水南路222号", point.getString("addressInfo"));
        assertTrue(map.isFinishing());
    }

    @Test
    public void tapOnTheMapMarksAndReverseGeocodes() {
        TdtmapActivity map = open("{}");
        assertEquals("no start point, nothing looked up", 0, count(requests, "/geocoder"));
        // With nothing picked, confirm only shows a prompt toast.
        map.findViewById(R.id.confirm_button).performClick();
        assertEquals("请选择一个位置后确认", ShadowToast.getTextOfLatestToast());

        MapView mapView = map.findViewById(R.id.id_mapview);
        // A tap at the centre marks that point and looks it up, and the reply's address and poi
        // together form the label.
        tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        assertEquals("城关区天水南路兰州大学", label(map));

        map.findViewById(R.id.confirm_button).performClick();
        JSONObject point = (JSONObject) mp.lastEventData;
        // Because the tap was at the centre, the point sent back equals the map centre to within
        // 1e-4 degree.
        assertEquals(mapView.getMapCenter().getLatitude(), point.getDoubleValue("lat"), 1e-4);
        assertEquals(mapView.getMapCenter().getLongitude(), point.getDoubleValue("lon"), 1e-4);
        assertEquals("城关区天水南路兰州大学", point.getString("addressInfo"));
    }

    @Test
    public void panelTapsStayOnThePanelAndAPickedPointSurvivesPauseAndResume() {
        TdtmapActivity map = open("{\"lat\":\"36.0574\",\"lon\":\"103.8433\"}");
        View address = map.findViewById(R.id.id_map_location);
        int[] at = new int[2];
        address.getLocationInWindow(at);
        // A tap on the middle of the address panel, sent through the decor view, must not reach
        // the map below, so the label keeps the start address.
        tap(map.getWindow().getDecorView(), at[0] + address.getWidth() / 2f, at[1] + address.getHeight() / 2f);
        assertEquals("甘肃省兰州市城关区天水南路222号", label(map));

        MapView mapView = map.findViewById(R.id.id_mapview);
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() * 3 / 4f;
        // The geo point under the tap is read before tapping, so the latitude sent back can be
        // checked after a pause and resume.
        double pickedLat = mapView.getProjection().fromPixels((int) x, (int) y).getLatitude();
        tap(mapView, x, y);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("城关区天水南路兰州大学", label(map));
        map.findViewById(R.id.confirm_button).performClick();
        assertEquals(pickedLat, ((JSONObject) mp.lastEventData).getDoubleValue("lat"), 1e-6);
    }

    @Test
    public void leavingAtOnceStopsTheStartPositioning() {
        mp.sendNativeEvent("getMapPoint", JSONObject.parseObject("{\"lat\":\"36.0574\",\"lon\":\"103.8433\"}"), answer -> { });
        controller = Robolectric.buildActivity(TdtmapActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The activity is torn down right after setup. The geocode count taken then must not grow
        // over two more idle seconds, so no delayed lookup starts after destroy.
        controller.pause().stop().destroy();
        long lookups = count(requests, "/geocoder");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(lookups, count(requests, "/geocoder"));
    }

    @Test
    public void measuringAgainAfterClearIsSaved() {
        // Three taps at (100,100), (150,180) and (200,100) build a line and then an area, each
        // saved and cleared. The test passes if none of this throws.
        MapView mapView = open("{}").findViewById(R.id.id_mapview);
        MeasureOverlay measure = new MeasureOverlay(mapView.getContext());
        mapView.getOverlays().add(measure);
        for (MeasureOverlay.MeasureType type : new MeasureOverlay.MeasureType[]{MeasureOverlay.MeasureType.line, MeasureOverlay.MeasureType.area}) {
            measure.setMeasureType(type);
            for (int i = 0; i < 3; i++) {
                long t = SystemClock.uptimeMillis();
                measure.onSingleTapConfirmed(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100 + 50 * i, 100 + 80 * (i % 2), 0), mapView);
            }
            measure.save();
            measure.clear();
        }
    }

    @Test
    public void searchOffersTheFoundPlacesAndMovesToTheChosenOne() {
        TdtmapActivity map = open("{\"lat\":\"36.0574\",\"lon\":\"103.8433\"}");
        EditText search = map.findViewById(R.id.id_map_search);
        search.setText("兰州");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("one search per key press", 1, count(requests, "/v2/search"));
        String query = requests.stream().filter(p -> p.startsWith("/v2/search")).findFirst().get();
        // The search is limited by the city_code from the start point's geocode reply.
        assertTrue(query, query.contains("156620100"));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getCount());
        assertEquals("兰州西站", dialog.getListView().getItemAtPosition(1));
        // Picking the second place and pressing OK moves the map to the point parsed from its
        // lonlat, 103.7480,36.0700.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MapView mapView = map.findViewById(R.id.id_mapview);
        assertEquals(36.07, mapView.getMapCenter().getLatitude(), 1e-4);
        assertEquals(103.748, mapView.getMapCenter().getLongitude(), 1e-4);
    }

    @Test
    public void zoomButtonsAndMyLocation() {
        TdtmapActivity map = open("{}");
        MapView mapView = map.findViewById(R.id.id_mapview);
        View zoomIn = map.findViewById(R.id.id_map_zoomin);
        // The map opens at zoom 17. One zoom-in gives 18, and one zoom-out returns to 17 and shows
        // the zoom-in button again.
        zoomIn.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(18, mapView.getZoomLevelDouble(), 1e-6);
        assertEquals("zoom-in hides near the top", View.GONE, zoomIn.getVisibility());
        map.findViewById(R.id.id_map_zoomout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(17, mapView.getZoomLevelDouble(), 1e-6);
        assertEquals(View.VISIBLE, zoomIn.getVisibility());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.10);
        fix.setLongitude(103.70);
        fix.setTime(System.currentTimeMillis());
        // A simulated GPS fix at 36.10, 103.70 is delivered first, so the my-location button
        // centres the map on it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.id_map_mylocation).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(36.10, mapView.getMapCenter().getLatitude(), 1e-4);
        assertEquals(103.70, mapView.getMapCenter().getLongitude(), 1e-4);
    }

    @Test
    public void serviceErrorAndMissingPermissionKeepTheScreenUsable() {
        apiDown = true;
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TdtmapActivity map = open("{\"lat\":\"36.0574\",\"lon\":\"103.8433\"}");
        // Without location permission, the picker asks for it with request code 999 and still
        // opens, and the failing start lookup shows the service-error toast.
        assertEquals(999, shadowOf(map).getLastRequestedPermission().requestCode);
        assertEquals("天地图服务异常!", ShadowToast.getTextOfLatestToast());

        EditText search = map.findViewById(R.id.id_map_search);
        search.setText("兰州");
        // With the service down, the search ends in a failure toast before any /v2/search request
        // is sent, and the picker stays open.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("获取行政区域失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(requests, "/v2/search"));
        assertFalse(map.isFinishing());
    }
}
