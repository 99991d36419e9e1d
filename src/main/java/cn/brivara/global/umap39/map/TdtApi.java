/*
 * Builds Tianditu request URLs from search terms or coordinates, runs each GET on a short-lived
 * worker thread while the caller waits, and returns either the parsed JSON object or one of two
 * shared error objects. addressNameSearch and geocodeSearch check the HTTP status first, while
 * getArea goes through getHttp, which parses the body whatever the status. Every request uses a
 * fresh OkHttpClient with 4-second connect and read timeouts and no retry. The remaining static
 * methods convert between longitude/latitude and projected plane coordinates about the 117°
 * meridian using series formulas, and need no network.
 */
package cn.brivara.global.umap39.map;

import android.graphics.Point;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TdtApi {
    private static final String tdtKey = "YOUR_TIANDITU_KEY"; //天地图key
    public static String tdtApiUrl = "http://api.tianditu.gov.cn"; //天地图接口地址
    /**
     * errorMsg and timeOutMsg are single shared instances returned by reference on every failure,
     * so a caller that changes one changes what all later failures return.
     */
    static JSONObject errorMsg = JSON.parseObject("{\"code\":0,\"msg\":\"天地图服务异常!\"}");
    static JSONObject timeOutMsg = JSON.parseObject("{\"code\":0,\"msg\":\"天地图服务超时!\"}");
    /**
     * keyWord and specify are pasted straight into the postStr text without escaping; for keyWord
     * "abc" it reads {'keyWord':'abc','queryType':12,'start':0,'count':20,'specify':'...'}, so at
     * most the first 20 results are requested. Blocks the calling thread until the request ends or
     * times out.
     */
    public static JSONObject addressNameSearch(String keyWord, String specify) {
        String url =
          tdtApiUrl + "/v2/search?" +
            "postStr={'keyWord':'" +
            keyWord +
            "','queryType':12," +
            "'start':0," +
            "'count':20," +
            "'specify':'" +
            specify +
            "'}" +
            "&type=query&tk=" +
            tdtKey;
        // the service key is masked in the log
        XLog.tag("请求地址").d(url.replace(tdtKey, "***"));

        // Connect and read each give up after 4000 ms, and with retry off a failed connection
        // surfaces at once as an IOException in the worker.
        final Call call = new OkHttpClient().newBuilder()
          .retryOnConnectionFailure(false)
          .connectTimeout(4000, TimeUnit.MILLISECONDS)
          .readTimeout(4000, TimeUnit.MILLISECONDS)
          .build().newCall(new Request.Builder()
            .url(url)//请求接口。如果需要传参拼接到接口后面。
            .build());//创建Call
        // A one-element array lets the anonymous Runnable store its result, since a captured local
        // must be effectively final; join later makes that write visible to this thread.
        final JSONObject[] mapRes = new JSONObject[1];
        Thread it = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 同步调用，直接调用call的execute方法,返回的是Response
                    Response response = call.execute();

                    int code = response.code();
                    XLog.tag("code").d(code);
                    // A non-200 reply is reported as errorMsg and its body is never read.
                    if (code != 200) {
                        mapRes[0] = errorMsg;
                    } else {
                        String responseBody = response.body().string();
                        XLog.tag("地址搜索结果").d(responseBody);

                        JSONObject convertRes = (JSONObject)JSON.parse(responseBody);
                        // A JSON body whose status field reads "404" is mapped to errorMsg; any
                        // other status value, or none, returns the parsed object unchanged. Only
                        // IOException is caught, so a body that is not a JSON object ends the
                        // worker without storing anything and the method returns null.
                        if (Objects.equals(convertRes.getString("status"), "404")) {
                            mapRes[0] = errorMsg;
                        } else {
                            mapRes[0] = convertRes;
                        }
                    }
                } catch (IOException e) {
                    // Timeouts alone map to timeOutMsg; connection failures and every other
                    // IOException map to errorMsg, each logged under its own tag.
                    if (e instanceof SocketTimeoutException) {
                        XLog.tag("超时").d(e.getMessage());
                        mapRes[0] = timeOutMsg;
                    } else if(e instanceof ConnectException) {
                        XLog.tag("连接异常").d(e.getMessage());
                        mapRes[0] = errorMsg;
                    } else {
                        XLog.tag("其他").d(e.getMessage());
                        mapRes[0] = errorMsg;
                    }
                }
            }
        });
        it.start();
        // If this thread is interrupted while waiting, the stack trace is printed and the method
        // returns whatever the worker has stored so far, which can still be null.
        try {
            it.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mapRes[0];
    }


    /**
     * Coordinates are joined using Double's default text, so lon 116.4 and lat 39.9 give
     * {'lon':116.4,'lat':39.9,'ver':1}. Status checks and failures are handled exactly as in
     * addressNameSearch.
     */
    public static JSONObject geocodeSearch(double lon, double lat) {
        String url = tdtApiUrl + "/geocoder?postStr={'lon':" + lon +
          ",'lat':" + lat +
          ",'ver':1}" +
          "&type=geocode&tk=" +
          tdtKey;
        // the service key is masked in the log
        XLog.tag("请求地址").d(url.replace(tdtKey, "***"));

        final Call call = new OkHttpClient().newBuilder()
          .retryOnConnectionFailure(false)
          .connectTimeout(4000, TimeUnit.MILLISECONDS)
          .readTimeout(4000, TimeUnit.MILLISECONDS)
          .build().newCall(new Request.Builder()
            .url(url)//请求接口。如果需要传参拼接到接口后面。
            .build());//创建Call
        final JSONObject[] mapRes = new JSONObject[1];

        Thread it = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 同步调用，直接调用call的execute方法,返回的是Response
                    XLog.tag("请求判断1").d(call.isCanceled());
                    XLog.tag("请求判断2").d(call.isExecuted());

                    Response response = call.execute();
                    XLog.tag("请求判断3").d(call.isExecuted());

                    int code = response.code();
                    if (code != 200) {
                        mapRes[0] = errorMsg;
                    } else {
                        String responseBody = response.body().string();
                        XLog.tag("code").d(code);

                        XLog.tag("responseBody逆地理编码").d(responseBody);

                        JSONObject convertRes = (JSONObject)JSON.parse(responseBody);
                        if (Objects.equals(convertRes.getString("status"), "404")) {
                            mapRes[0] = errorMsg;
                        } else {
                            mapRes[0] = convertRes;
                        }
                    }
                } catch (IOException e) {
                    if (e instanceof SocketTimeoutException) {
                        XLog.tag("超时").d(e.getMessage());
                        mapRes[0] = timeOutMsg;
                    } else if(e instanceof ConnectException) {
                        XLog.tag("连接异常").d(e.getMessage());
                        mapRes[0] = errorMsg;
                    } else {
                        XLog.tag("其他").d(e.getMessage());
                        mapRes[0] = errorMsg;
                    }
                }
            }
        });
        it.start();
        try {
            it.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mapRes[0];
    }

    /**
     * Asks for one administrative area by name with its boundary polygon and without sub-areas;
     * the name is inserted unescaped and, unlike the other searches, no type parameter is sent.
     */
    public static JSONObject getArea (String name) {
        String url = tdtApiUrl + "/administrative?postStr={'searchWord':'" + name +
          "','searchType':'1'," +
          "'needSubInfo':'false'," +
          "'needAll':'false'," +
          "'needPolygon':'true'," +
          "'needPre':'false'}" +
          "&tk=" +
          tdtKey;
        return getHttp(url);
    }

    /**
     * Unlike the two searches above, the HTTP status is not checked: any body is parsed and only a
     * "404" status field becomes errorMsg. Timeouts and other IOExceptions map as in
     * addressNameSearch, and an interrupted wait or a non-object body yields null.
     */
    public static JSONObject getHttp (String url) {
        // the service key is masked in the log
        XLog.tag("请求地址").d(url.replace(tdtKey, "***"));

        final Call call = new OkHttpClient().newBuilder()
          .retryOnConnectionFailure(false)
          .connectTimeout(4000, TimeUnit.MILLISECONDS)
          .readTimeout(4000, TimeUnit.MILLISECONDS)
          .build().newCall(new Request.Builder()
            .url(url)//请求接口。如果需要传参拼接到接口后面。
            .build());//创建Call

        final JSONObject[] mapRes = new JSONObject[1];
        Thread it = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 同步调用，直接调用call的execute方法,返回的是Response
                    String responseBody = call.execute().body().string();
                    JSONObject convertRes = (JSONObject)JSON.parse(responseBody);
                    if (Objects.equals(convertRes.getString("status"), "404")) {
                        mapRes[0] = errorMsg;
                    } else {
                        mapRes[0] = convertRes;
                    }
                    XLog.tag("结果").d(mapRes[0]);

                } catch (IOException e) {
                    if (e instanceof SocketTimeoutException) {
                        XLog.tag("超时").d(e.getMessage());
                        mapRes[0] = timeOutMsg;
                    } else if(e instanceof ConnectException) {
                        XLog.tag("连接异常").d(e.getMessage());
                        mapRes[0] = errorMsg;
                    } else {
                        XLog.tag("其他").d(e.getMessage());
                        mapRes[0] = errorMsg;
                    }
                }
            }
        });
        it.start();
        try {
            it.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mapRes[0];
    }

    /**
     * 将wgs的objectcts转为projectcts
     */
    public static Point WGS84ToCGS2000(double lon, double lat) {
        // Forward projection that returns a Point whose x is the easting and y the northing, in
        // whole units. At lon 117 the offset A is 0, so every series term in A vanishes, the
        // easting is exactly 500000 and the northing equals the meridian arc M.
        double[] LattLong;
        LattLong = new double[2];

        double degToRad = 0.0174532925199433; // degrees to radians
        double latitude = degToRad * lat;

        // radius of curvature in the prime vertical
        double wgs_N = 6378137.0 / Math.sqrt(1 - 0.006694380022900787 * Math.sin(latitude) * Math.sin(latitude));
        // wgs_e2 is tan² of the latitude, and T2 below is its square; both feed the series
        // coefficients.
        double wgs_e2 = Math.tan(latitude) * Math.tan(latitude);
        // e'平方 * cos²(latitude)
        double wgs_e2i = 0.006649565299009774 * Math.cos(latitude) * Math.cos(latitude);
        // longitude offset from the 117° central meridian, scaled by cos(latitude)
        double A = (lon * degToRad - 2.042035224833366) * Math.cos(latitude);
        // meridian arc length
        double M = (0.9983242984445848 * latitude - 0.0025146070728448195 * Math.sin(latitude * 2)
          + 2.6390466202308984e-06 * Math.sin(latitude * 4) - 3.418046136775213e-09 * Math.sin(latitude * 6))
          * 6378137.0;
        double T2 = wgs_e2 * wgs_e2;
        // Northing series in even powers of A up to A⁶, added to the arc length M.
        double x = M + wgs_N * Math.tan(latitude) * (A * A / 2
          + (5 - wgs_e2 + 9 * wgs_e2i + 4 * wgs_e2i * wgs_e2i) * A * A * A * A / 24
          + (61 - wgs_e2 * 58 + T2 + wgs_e2i * 600 - 2.1943565486732255) * A * A * A * A * A * A / 720);

        // easting with a 500 km false easting
        LattLong[0] = ((1 - wgs_e2 + wgs_e2i) * A * A * A / 6 + A
          + (5 - 18 * wgs_e2 + T2 + 72 * wgs_e2i - 0.3856747873425669) * A * A * A * A * A / 120) * wgs_N
          + 500000;
        // LattLong[1] holds the northing; adding 0.0 leaves it unchanged.
        LattLong[1] = x + 0.0;

        // The int casts truncate toward zero, so an easting of 500123.9 becomes 500123 and
        // sub-unit precision is lost; a round trip through CGS2000ToWGS84 therefore does not
        // return the exact input.
        return new Point((int) LattLong[0], (int) LattLong[1]);
    }

    /**
     * Rounds to six decimals by formatting and reparsing, so 39.90421178 becomes "39.904212" and
     * then 39.904212. Locale.ROOT keeps the decimal separator a dot so Double.valueOf can parse
     * the text in any device locale.
     */
    private static double formatby6(double shili){
        return Double.valueOf(String.format(Locale.ROOT, "%.6f", shili));
    }

    /**
     * 将2000的objectcts转为84的projectcts
     */
    public static double[] CGS2000ToWGS84(double x, double y) {
        // Inverse projection where x is the northing and y the easting, the reverse of the Point
        // fields from WGS84ToCGS2000, so a round trip passes point.y as x and point.x as y. The
        // 500000 false easting is removed first and L0 = 117 is added back at the end, giving
        // {longitude, latitude} in degrees rounded to six decimals.
        double Y = y - 500000;
        double L0 = 117;
        double[] lat_long;
        lat_long = new double[2];
        double secr = 0.0174532925199433;
        // second eccentricity e'
        double ep = Math.sqrt(2.7233160744475E11) / 6.35675231414E06;
        // mu turns the northing into an angle in radians, which the sine series below corrects to
        // the footpoint latitude Bf.
        double mu = x / 6.36744914577067E06;
        // footpoint latitude
        double Bf = 0.0025188265962268357 * Math.sin(mu * 2) + mu + 3.700948422216376e-06 * Math.sin(4 * mu)
          + 1.2339773807418668e-10 * Math.sin(mu * 6) + 1.680885579479091e-11 * Math.sin(mu * 8);
        double t = Math.tan(Bf);
        double et2 = ep * ep;  //e'平方
        double eta2 = Math.cos(Bf) * et2 * Math.cos(Bf);
        double V = Math.sqrt(et2 * Math.cos(Bf) * Math.cos(Bf) + 1);
        // N is evaluated at the footpoint latitude through V, and N2 and Y2 are reused by the
        // latitude terms.
        double N = 6.399593625864381E06 / V;
        double Y2 = Y * Y;
        double N2 = N * N;
        // Longitude offset in radians, as an odd series in Y up to Y⁵; at y = 500000, Y is 0, the
        // offset is 0 and the longitude comes out exactly 117.
        double wgs_long = 1 / (Math.cos(Bf) * N) * Y
          - 1 / (6 * N * N * N * Math.cos(Bf)) * (2 * t * t + 1 + eta2) * Y * Y * Y
          + 1 / (120 * N * N * N * N * N * Math.cos(Bf)) * (28 * t * t + 5 + 24 * t * t * t * t) * Y * Y * Y * Y * Y;
        // the higher-order correction terms carry a zero weight
        double ns = Bf - t / (6.399593625864381E06 / (V * V * V) * 2) * Y * (Y / N) * (1
          - (3 * t * t + 5 + eta2 - 9 * eta2 * t * t) * 0.0 * (Y2 / N2)
          + (90 * t * t + 61 + 45 * t * t * t * t) * 0.0 * (Y2 * Y * Y / (N2 * N * N)));

        // Both radian values are converted to degrees by dividing by secr before rounding; the
        // latitude uses ns, which at Y = 0 equals Bf.
        lat_long[0] = formatby6(ns / secr);
        lat_long[1] = formatby6(wgs_long / secr + L0);

        // The order is swapped here so the caller gets longitude first and latitude second.
        return new double[]{lat_long[1], lat_long[0]}; // lon, lat
    }
}
