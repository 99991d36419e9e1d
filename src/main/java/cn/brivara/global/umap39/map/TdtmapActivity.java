/*
 * Shows a map where the user picks a point and hands it back to the mini program named by the
 * appid intent extra. onCreate reads an optional lat/lon start point and reverse geocodes it for
 * the city code that place search needs. It then builds the location overlay, views, listeners and
 * four tile layers, in that order. onResume waits one second, then either marks the start point or
 * pans to the device position. A search choice only moves the view; a map tap also drops a single
 * marker, reverse geocodes it and fills markPoint, which the confirm button sends as a getMapPoint
 * event before the activity closes.
 */
package cn.brivara.global.umap39.map;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.brivara.global.umap39.R;
import cn.brivara.global.umap39.UMAPApp;
import cn.brivara.global.umap39.map.window.LayerServiceItem;
import cn.brivara.global.umap39.uniapp.Uniapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;

import io.dcloud.feature.sdk.Interface.IUniMP;

import java.util.ArrayList;

import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.util.TileSystemWebMercator;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.TilesOverlay;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.IMyLocationConsumer;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class TdtmapActivity extends Activity {
    MapView mapView;
    MyLocationNewOverlay locationOverlay;
    ImageView zoomin_iv;
    ImageView zoomout_iv;
    ImageView mylocation_iv;
    ImageView layers_iv;
    ImageView measureDis_iv;
    ImageView location_iv;
    EditText mapSearch;
    TextView map_location;
    Drawable search;
    TilesOverlay tilesOverlay1;
    TilesOverlay tilesOverlay11;
    TilesOverlay tilesOverlay2;
    TilesOverlay tilesOverlay21;
    private AlertDialog singleAlertDialog;
    ArrayList<LayerServiceItem> layerSevices;
    OnlineTileSourceBase tianDiTuVecTileSource;
    OnlineTileSourceBase tianDiTuCiaTileSource;
    OnlineTileSourceBase tianDiTuImgTileSource;
    OnlineTileSourceBase tianDiTuCvaTileSource;
    Button confirm_button;
    /**
     * The one tap marker overlay now on the map; addPoint swaps it out, so earlier markers vanish.
     */
    ItemizedIconOverlay showItemizedIconOverlay;
    /**
     * Text from the latest successful reverse geocoding; copied into markPoint.
     */
    String addressInfo;
    Spinner addressSp;
    Context ctx;
    /**
     * Point sent by the confirm button; null until a tap or the start point sets it, and once set
     * it stops locationXY from marking the start point again.
     */
    JSONObject markPoint;
    /**
     * pois array of the latest place search; the dialog's OK button reads it by the chosen index.
     */
    JSONArray mapResArray;
    /**
     * NaN until the intent supplies a value; both must be numbers for the start point to be used.
     */
    double lat = Double.NaN;
    double lon = Double.NaN;
    /**
     * City code from reverse geocoding the start point; place search refuses to run while it is
     * null or empty, so without a start point every search ends in a toast.
     */
    String code;
    int tilesOverlayType = 0;
    String appid;
    String area;
    // Runs the delayed start positioning of locationXY.
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tdtmap);
        ctx = this;
        mapView = findViewById(R.id.id_mapview);
        //接收外部参数
        Intent intent = getIntent();
        appid = intent.getStringExtra("appid");
        // Coordinates arrive as string extras; a present but non-numeric value makes parseDouble
        // throw.
        if (intent.hasExtra("lat")) {
            lat = Double.parseDouble(intent.getStringExtra("lat"));
        }

        if (intent.hasExtra("lon")) {
            lon = Double.parseDouble(intent.getStringExtra("lon"));
        }
        if (!Double.isNaN(lat) && !Double.isNaN(lon)) { //接收XY坐标，查询当前行政区编码
            // Takes longitude first, then latitude.
            JSONObject res = TdtApi.geocodeSearch(lon, lat);
            XLog.tag("返回结果").d(res);
            // A reply with code 0 counts as an error: it is shown and the place search stays off.
            if (res.containsKey("code") && res.getIntValue("code") == 0) {
                Toast.makeText(this, res.getString("msg"), Toast.LENGTH_SHORT).show();
            } else if (!res.isEmpty()) {
                // Any non-empty reply without code 0 is taken to hold
                // result.addressComponent.city_code.
                code = res.getJSONObject("result").getJSONObject("addressComponent").getString("city_code");
            }
        }
        XLog.tag("权限判断").d(ActivityCompat.checkSelfPermission(ctx, Manifest.permission.INTERNET));
        XLog.tag("期望的权限").d(PackageManager.PERMISSION_GRANTED);

        // request permission on runtime if needed
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            XLog.d("权限已达标");
        } else {
            XLog.d("权限未达标");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 999);
        }
        // The overlay is made either way; locationXY in onResume starts it again once the permission is granted.
        enableMyLocation(ctx);
        //添加静态控件处理方法
        InitContentView();
        // Listeners attach to the views InitContentView has just found, so that call must come
        // first; the tile sources must likewise exist before InitTdtImgService uses them.
        InitMapListener();
        InitTileSources();
        InitTdtImgService(ctx);
        locationOverlay.enableMyLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start too, after onCreate has made locationOverlay.
        locationXY();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The positioning not yet run is posted again by onResume.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Brings the mini program back whenever the activity is destroyed, including after a
        // successful confirm, where sendUniMPEvent has already called showUnimp before finishing.
        Uniapp.showUnimp(appid);
    }

    //添加静态控件处理方法
    private void InitContentView() {
        // Pinch zoom is limited to 10 through 22, while the zoom-in button hides from 18 on (see
        // mapListener).
        mapView.setMaxZoomLevel(22d);
        mapView.setMinZoomLevel(10d);
        mapView.getController().setZoom(17);
        mapView.setMultiTouchControls(true);
        mapView.setBuiltInZoomControls(false);//关闭默认的控制条
        // Fixed center shown until locationXY pans elsewhere a second after onResume.
        GeoPoint startPoint = new GeoPoint(36.057421609150836, 103.84329378604889);
        mapView.getController().setCenter(startPoint);
        // Static setter: the tile system applies to every MapView in the process.
        MapView.setTileSystem(new TileSystemWebMercator());

        zoomin_iv = findViewById(R.id.id_map_zoomin);
        zoomout_iv = findViewById(R.id.id_map_zoomout);
        mylocation_iv = findViewById(R.id.id_map_mylocation);
        search = getDrawable(R.drawable.search);
        // setCompoundDrawables draws the icon only with bounds set; here it is 80 by 80 pixels,
        // shifted 20 pixels right.
        search.setBounds(20, 0, 100, 80);
        mapSearch = findViewById(R.id.id_map_search);
        mapSearch.setCompoundDrawables(search, null, null, null);
        map_location = findViewById(R.id.id_map_location);
        confirm_button = findViewById(R.id.confirm_button);
        layerSevices = new ArrayList<>();
    }

    //添加缩放监听事件
    MapListener mapListener = new MapListener() {
        @Override
        public boolean onScroll(ScrollEvent event) {
            return false;
        }

        @Override
        public boolean onZoom(ZoomEvent event) {
            // At zoom 17 only this test holds and the button shows; at 17.95 both tests hold and
            // the later GONE wins; at 18 or more only GONE applies.
            if (mapView.getZoomLevelDouble() < 18) {
                zoomin_iv.setVisibility(View.VISIBLE);
            }
            if (mapView.getZoomLevelDouble() > 17.9) {
                zoomin_iv.setVisibility(View.GONE);
            }
            return false;
        }
    };

    //添加事件监听方法
    private void InitMapListener() {
        zoomin_iv.setOnClickListener(toolClickListener);
        zoomout_iv.setOnClickListener(toolClickListener);
        mylocation_iv.setOnClickListener(toolClickListener);
        mapSearch.setOnKeyListener(onKeyListener);
        mapView.addMapListener(mapListener);
        confirm_button.setOnClickListener(toolClickListener);
        // The map view takes every touch itself; a single tap (its ACTION_UP, in map view pixels) is handed to onTouchEvent.
        mapView.getOverlays().add(new Overlay() {
            @Override
            public boolean onSingleTapUp(MotionEvent e, MapView mapView) {
                return TdtmapActivity.this.onTouchEvent(e);
            }
        });
    }

    //Click事件监听
    View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_map_zoomin: {
                    mapView.getController().zoomIn();
                    break;
                }
                case R.id.id_map_zoomout: {
                    mapView.getController().zoomOut();
                    break;
                }
                case R.id.id_map_mylocation: {
                    // enableMyLocation returns whether the provider started; getMyLocation stays
                    // null until a fix arrives, and then the map does not move.
                    if (locationOverlay != null && locationOverlay.enableMyLocation()) {
                        GeoPoint myLocation = locationOverlay.getMyLocation();
                        XLog.tag("当前坐标点").d(myLocation);
                        if (myLocation != null) {
                            mapView.getController().animateTo(myLocation);
                        }
                    }
                    break;
                }

                case R.id.confirm_button: {
                    // The check only tests for null, so the doubles from a tap and the strings
                    // from locationXY both pass; addressInfo is still null when no reverse
                    // geocoding has yet succeeded.
                    if (markPoint == null || markPoint.getString("lat") == null || markPoint.getString("lon") == null || markPoint.getString("addressInfo") == null) {
                        Toast.makeText(TdtmapActivity.this, "请选择一个位置后确认", Toast.LENGTH_SHORT).show();
                    } else {
                        // On success sendUniMPEvent closes this screen.
                        sendUniMPEvent(appid, "getMapPoint", markPoint);
                    }
                    break;
                }
                default:
                    break;
            }

        }
    };
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            XLog.tag("软键盘动作").d(keyCode);
            XLog.tag("软键盘动作").d(keyEvent);
            // Both the search key and enter start a place search, once per key press.
            if ((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                String userWord = mapSearch.getText().toString();
                // code is set only from the start point in onCreate.
                if (code == null || code.isEmpty()) {
                    Toast.makeText(TdtmapActivity.this, "获取行政区域失败", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Searches the typed text within the city code; matches are read from the reply's
                // pois array.
                JSONObject res = TdtApi.addressNameSearch(userWord, code);
                if (res.containsKey("code") && res.getIntValue("code") == 0) {
                    Toast.makeText(TdtmapActivity.this, res.getString("msg"), Toast.LENGTH_SHORT).show();
                    return false;
                }
                XLog.tag("地名搜索结果").d(res);
                mapResArray = res.getJSONArray("pois");
                XLog.tag("地名搜索结果LIST").d(mapResArray);
                //隐藏软键盘
                mapSearch.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mapSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // A reply without pois gives null here and only the toast shows.
                if (mapResArray != null) {
                    showSingleAlertDialog(mapResArray);
                } else {
                    Toast.makeText(TdtmapActivity.this, "未查询到相关地址", Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }
    };

    private void showSingleAlertDialog(JSONArray resArray) {
        // Each match's name becomes one row, in the order of the reply.
        String[] items = new String[resArray.size()];
        for (int i = 0; i < resArray.size(); i++) {
            items[i] = resArray.getJSONObject(i).getString("name");
        }
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(this);
        singleChoiceDialog.setTitle("请选择地址");
        // 第二个参数是默认选项，此处设置为0
        final int[] selectInt = new int[1];
        singleChoiceDialog.setSingleChoiceItems(items, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectInt[0] = which;
                        Toast.makeText(TdtmapActivity.this, items[which], Toast.LENGTH_SHORT).show();
                    }
                });
        singleChoiceDialog
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                XLog.tag("选择的地址").d(mapResArray.getJSONObject(selectInt[0]));
                                // lonlat holds longitude then latitude: "120.5,30.25" gives
                                // tempLon 120.5 and tempLat 30.25.
                                String[] LonLat = mapResArray.getJSONObject(selectInt[0]).getString("lonlat").split(",");
                                double tempLat = Double.parseDouble(LonLat[1]);
                                double tempLon = Double.parseDouble(LonLat[0]);
                                GeoPoint geoPoint = new GeoPoint(tempLat, tempLon, 0);
                                // Only pans the map; no marker is set and markPoint is unchanged,
                                // so confirm still needs a tap.
                                mapView.getController().animateTo(geoPoint);
                                singleAlertDialog.dismiss();
                            }
                        });
        singleChoiceDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                singleAlertDialog.dismiss();
                mapSearch.clearFocus();
            }
        });
        singleAlertDialog = singleChoiceDialog.create();
        singleAlertDialog.show();
    }

    //天地图瓦片服务地址，%d为服务器编号0-7
    public static String tdtTileUrl = "https://t%d.tianditu.gov.cn/DataServer?T=";

    /**
     * Puts server numbers 0 to count-1 in place of %d and appends the layer code; layer vec_w with
     * count 8 gives eight addresses differing only in that number.
     */
    private static String[] tdtUrls(String layer, int count) {
        String[] urls = new String[count];
        for (int i = 0; i < count; i++) {
            urls[i] = String.format(tdtTileUrl, i) + layer;
        }
        return urls;
    }

    //设置各层级资源
    private void InitTileSources() {
        //底图
        tianDiTuImgTileSource = new OnlineTileSourceBase("TDTImg", 0, 22, 512, "",
                tdtUrls("img_w", 1)) {
            @Override
            public String getTileURLString(long pMTileIndex) {
                // Appends tile column X, row Y and zoom L unpacked from the tile index, plus the
                // tk key parameter; all four sources build their requests this way.
                return getBaseUrl() + "&X=" + MapTileIndex.getX(pMTileIndex) + "&Y=" + MapTileIndex.getY(pMTileIndex) + "&L=" + MapTileIndex.getZoom(pMTileIndex) + "&tk=YOUR_TIANDITU_TOKEN";
            }
        };
        //注记
        tianDiTuCiaTileSource = new OnlineTileSourceBase("TDTCia", 1, 22, 512, "",
                tdtUrls("cia_w", 1)) {
            @Override
            public String getTileURLString(long pMTileIndex) {
                return getBaseUrl() + "&X=" + MapTileIndex.getX(pMTileIndex) + "&Y=" + MapTileIndex.getY(pMTileIndex) + "&L=" + MapTileIndex.getZoom(pMTileIndex) + "&tk=YOUR_TIANDITU_TOKEN";
            }
        };
        //矢量底图
        tianDiTuVecTileSource = new OnlineTileSourceBase("TDTVec", 1, 22, 256, "",
                tdtUrls("vec_w", 8)) {
            @Override
            public String getTileURLString(long pMTileIndex) {
                return getBaseUrl() + "&X=" + MapTileIndex.getX(pMTileIndex) + "&Y=" + MapTileIndex.getY(pMTileIndex) + "&L=" + MapTileIndex.getZoom(pMTileIndex) + "&tk=YOUR_TIANDITU_TOKEN";
            }
        };
        //矢量注记
        tianDiTuCvaTileSource = new OnlineTileSourceBase("TDTCva", 1, 22, 256, "",
                tdtUrls("cva_w", 8)) {
            @Override
            public String getTileURLString(long pMTileIndex) {
                return getBaseUrl() + "&X=" + MapTileIndex.getX(pMTileIndex) + "&Y=" + MapTileIndex.getY(pMTileIndex) + "&L=" + MapTileIndex.getZoom(pMTileIndex) + "&tk=YOUR_TIANDITU_TOKEN";
            }
        };
    }

    /**
     * Adds four tile overlays, each with its own tile provider, above the map's own tile source;
     * at the end only the vector pair is enabled, and the image pair stays hidden unless
     * setEnabled is called on it.
     */
    public void InitTdtImgService(Context ctx) {
        //设置底图影像
        mapView.setTileSource(tianDiTuImgTileSource);
        tilesOverlay1 = new TilesOverlay(new MapTileProviderBasic(ctx, tianDiTuImgTileSource), ctx);
        mapView.getOverlayManager().add(tilesOverlay1);
        //设置底图影像注记
        mapView.setTileSource(tianDiTuCiaTileSource);
        tilesOverlay11 = new TilesOverlay(new MapTileProviderBasic(ctx, tianDiTuCiaTileSource), ctx);
        mapView.getOverlayManager().add(tilesOverlay11);
        //设置底图矢量
        mapView.setTileSource(tianDiTuImgTileSource);
        tilesOverlay2 = new TilesOverlay(new MapTileProviderBasic(ctx, tianDiTuVecTileSource), ctx);
        mapView.getOverlayManager().add(tilesOverlay2);
        //设置底图矢量注记
        mapView.setTileSource(tianDiTuCiaTileSource);
        tilesOverlay21 = new TilesOverlay(new MapTileProviderBasic(ctx, tianDiTuCvaTileSource), ctx);
        mapView.getOverlayManager().add(tilesOverlay21);
        //控制显示
        tilesOverlay1.setEnabled(false);
        tilesOverlay11.setEnabled(false);
        tilesOverlay2.setEnabled(true);
        tilesOverlay21.setEnabled(true);
    }

    /**
     * Each call makes a new locationOverlay and adds it to the map; onCreate calls this once.
     */
    public void enableMyLocation(Context ctx) {
        GpsMyLocationProvider mprovider = new GpsMyLocationProvider(ctx);
        locationOverlay = new MyLocationNewOverlay(mprovider, mapView);
        locationOverlay.enableMyLocation();
        mapView.getOverlays().add(locationOverlay);
        // Asks for updates only after at least 5 meters of movement.
        mprovider.setLocationUpdateMinDistance(5);
        mprovider.startLocationProvider(new IMyLocationConsumer() {
            @Override
            public void onLocationChanged(Location location, IMyLocationProvider source) {
            }
        });
    }

    private void sendUniMPEvent(String appid, String eventName, JSONObject jsondata) {
        IUniMP menuMP = UMAPApp.getInstance().getmUniMPCaches().get(appid);
        // The returned boolean says whether the event went out; only then does the screen close
        // and the mini program show.
        if (menuMP.sendUniMPEvent(eventName, jsondata)) {
            this.finish();
            Uniapp.showUnimp(appid);
        } else {
            Toast.makeText(this, "获取标记点信息失败", Toast.LENGTH_SHORT).show();
        }

    }

    //地图点击
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        XLog.tag("点击事件").d(event);
        // Only ACTION_UP acts; down and move fall through. Through the overlay added in
        // InitMapListener this runs once per single tap.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                double pointlat;
                double pointlon;
                Projection proj = mapView.getProjection();
                // fromPixels turns view pixels into a map position at the current zoom and scroll.
                pointlat = proj.fromPixels((int) event.getX(), (int) event.getY()).getLatitude();
                pointlon = proj.fromPixels((int) event.getX(), (int) event.getY()).getLongitude();
                // addPoint runs first, so addressInfo already holds this point's address when
                // markPoint is built; if reverse geocoding reports code 0, the previous
                // addressInfo is kept.
                addPoint(pointlat, pointlon);
                XLog.tag("当前点击proj").d(proj.fromPixels((int) event.getX(), (int) event.getY()));
                XLog.tag("当前点击地点坐标").d(pointlat + "|" + pointlon);
                // A fresh object per tap; lat and lon stay doubles here, unlike the strings
                // locationXY stores.
                markPoint = new JSONObject();
                markPoint.put("lat", pointlat);
                markPoint.put("lon", pointlon);
                markPoint.put("addressInfo", addressInfo);
                XLog.tag("标记点").d(markPoint);

                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // Reports every event as handled.
        return true;
    }

    public void addPoint(double lat, double lon) {
        // A one-item marker overlay is built on every call.
        ArrayList<OverlayItem> points = new ArrayList<OverlayItem>();
        points.add(new OverlayItem("地点1", "SampleDescription", new GeoPoint(lat, lon)));
        Drawable mMarker = ctx.getResources().getDrawable(R.drawable.ic_loc_blue);
        ItemizedIconOverlay point = new ItemizedIconOverlay<OverlayItem>(points, mMarker, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
            @Override
            public boolean onItemSingleTapUp(int i, OverlayItem item) {

                return true;
            }

            @Override
            public boolean onItemLongPress(int i, OverlayItem item) {

                return false;
            }
        }, this.getApplicationContext());
        // The new marker is added before the old one is removed, so at most one tap marker
        // remains.
        mapView.getOverlays().add(point);
        if (showItemizedIconOverlay != null) {
            mapView.getOverlays().remove(showItemizedIconOverlay);
        }
        showItemizedIconOverlay = point;
        mapView.postInvalidate();
        //逆地理编码
        JSONObject res = TdtApi.geocodeSearch(lon, lat);
        if (res.containsKey("code") && res.getIntValue("code") == 0) {
            Toast.makeText(this, res.getString("msg"), Toast.LENGTH_SHORT).show();
            return;
        }
        XLog.tag("逆地理编码信息").d(res);
        // address and poi are joined with no separator, each empty when missing: address A with
        // poi B gives AB, and neither gives an empty string.
        addressInfo = (res.containsKey("result") && res.getJSONObject("result").containsKey("addressComponent") && res.getJSONObject("result").getJSONObject("addressComponent").containsKey("address") ? res.getJSONObject("result").getJSONObject("addressComponent").getString("address") : "") + (res.containsKey("result") && res.getJSONObject("result").containsKey("addressComponent") && res.getJSONObject("result").getJSONObject("addressComponent").containsKey("poi") ? res.getJSONObject("result").getJSONObject("addressComponent").getString("poi") : "");
        map_location.setText(addressInfo);
    }

    //延时一秒后，根据输入坐标XY移动定位，无坐标时移动到当前位置
    private void locationXY() {
        // onResume calls this each time, so every resume posts another one-second task.
        locationOverlay.enableMyLocation();
        XLog.tag("初始缩放级别").d(mapView.getZoomLevelDouble());
        handler.postDelayed(new Runnable() {
            public void run() {
                // getMyLocation is null before the provider has a fix; in the no-start-point
                // branch the map then does not move.
                if (locationOverlay != null && locationOverlay.enableMyLocation()) {
                    GeoPoint myLocation = locationOverlay.getMyLocation();
                    XLog.tag("当前坐标点").d(myLocation);
                    if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
                        // The start point is marked only while nothing is picked yet, so a resume
                        // keeps a point picked on the map.
                        if (markPoint != null) {
                            return;
                        }
                        GeoPoint myLocation2 = new GeoPoint(lat, lon);
                        XLog.tag("当前坐标点2").d(myLocation2);
                        mapView.getController().animateTo(myLocation2);
                        //逆地理编码
                        JSONObject res = TdtApi.geocodeSearch(lon, lat);
                        if (res.containsKey("code") && res.getIntValue("code") == 0) {
                            Toast.makeText(TdtmapActivity.this, res.getString("msg"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // addPoint reverse geocodes again and sets addressInfo and the label to
                        // address plus poi; the next lines replace both with formatted_address.
                        addPoint(lat, lon);
                        XLog.tag("逆地理编码信息").d(res);
                        addressInfo = res.getJSONObject("result").getString("formatted_address");

                        markPoint = new JSONObject();
                        // Stored as strings, unlike the doubles onTouchEvent puts.
                        markPoint.put("lat", Double.toString(lat));
                        markPoint.put("lon", Double.toString(lon));
                        markPoint.put("addressInfo", addressInfo);
                        map_location.setText(addressInfo);
                    } else {
                        if (myLocation != null) {
                            mapView.getController().animateTo(myLocation);
                        }
                    }
                }

            }
        }, 1 * 1000);
    }
}
