/*
 * Points TdtApi at a MockWebServer started fresh for each test. It checks the exact query each
 * search sends and that the parsed JSON comes back, and that HTTP errors, a non-zero status and a
 * silent server all become error objects. It also checks that the Gauss-Krueger forward and
 * inverse conversions hit reference coordinates, including under a decimal-comma locale.
 */
package cn.brivara.global.umap39.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tianditu calls against a local server, and the CGCS2000 Gauss-Krueger conversion (central meridian 117E). */
@RunWith(RobolectricTestRunner.class)
public class TdtApiTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // The static base URL must be redirected before any call, and each TdtApi call here sends
        // one request to this server.
        TdtApi.tdtApiUrl = "http://" + server.getHostName() + ":" + server.getPort();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String lastQuery() throws Exception {
        // takeRequest blocks until the server records the next request, and decoding undoes the
        // URL escaping of the quotes, braces and Chinese text in the path.
        return URLDecoder.decode(server.takeRequest().getPath(), "UTF-8");
    }

    @Test
    public void searchGeocodeAndAreaQueries() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"0\",\"pois\":[{\"name\":\"兰州站\",\"lonlat\":\"103.852,36.032\"}]}"));
        JSONObject res = TdtApi.addressNameSearch("兰州站", "156620100");
        assertEquals("103.852,36.032", res.getJSONArray("pois").getJSONObject(0).getString("lonlat"));
        // The parameters travel as a single-quoted object in postStr: query type 12, the first 20
        // results from 0, limited to the given area code, and then the token after tk=.
        assertTrue(lastQuery().startsWith("/v2/search?postStr={'keyWord':'兰州站','queryType':12,'start':0,'count':20,'specify':'156620100'}&type=query&tk="));

        server.enqueue(new MockResponse().setBody("{\"status\":\"0\",\"result\":{\"formatted_address\":\"兰州\"}}"));
        assertEquals("兰州", TdtApi.geocodeSearch(103.8433, 36.0574).getJSONObject("result").getString("formatted_address"));
        // Longitude comes before latitude.
        assertTrue(lastQuery().startsWith("/geocoder?postStr={'lon':103.8433,'lat':36.0574,'ver':1}&type=geocode&tk="));

        server.enqueue(new MockResponse().setBody("{\"status\":\"0\",\"data\":[{\"name\":\"兰州市\"}]}"));
        assertEquals("兰州市", TdtApi.getArea("兰州市").getJSONArray("data").getJSONObject(0).getString("name"));
        assertTrue(lastQuery().startsWith("/administrative?postStr={'searchWord':'兰州市','searchType':'1'"));
    }

    @Test
    public void failuresBecomeErrorObjects() {
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals("天地图服务异常!", TdtApi.geocodeSearch(103.8, 36.0).getString("msg"));
        // A 200 reply whose status is not "0" is treated the same as an HTTP 500.
        server.enqueue(new MockResponse().setBody("{\"status\":\"404\"}"));
        assertEquals("天地图服务异常!", TdtApi.addressNameSearch("x", "156620100").getString("msg"));
        // The server never answers, so the call is expected to end on its client timeout with code
        // 0 and a different message.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        JSONObject res = TdtApi.geocodeSearch(103.8, 36.0);
        assertEquals(0, res.getIntValue("code"));
        assertEquals("天地图服务超时!", res.getString("msg"));
    }

    @Test
    public void gaussKruegerBothWays() {
        // reference values from the exact transverse Mercator on the CGCS2000 ellipsoid
        Point p = TdtApi.WGS84ToCGS2000(117, 36);
        // On the 117E central meridian the easting is exactly the 500000 m false easting; Point.x
        // holds the easting and Point.y the northing.
        assertEquals(500000, p.x);
        assertEquals(3985542, p.y, 1);
        p = TdtApi.WGS84ToCGS2000(118.2, 36.5);
        assertEquals(607511, p.x, 1);
        assertEquals(4041694, p.y, 1);

        // The inverse takes the northing first, then the easting, and returns longitude then
        // latitude; 2e-5 degree is roughly 2 m.
        assertArrayEquals(new double[]{118.2, 36.5}, TdtApi.CGS2000ToWGS84(4041694.24, 607511.64), 2e-5);
        assertArrayEquals(new double[]{115.5, 30.25}, TdtApi.CGS2000ToWGS84(3348779.23, 355626.54), 2e-5);

        Locale locale = Locale.getDefault();
        // A decimal-comma default locale must not change the result, and the finally block
        // restores the old locale so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY); // decimal comma
        try {
            assertArrayEquals(new double[]{118.2, 36.5}, TdtApi.CGS2000ToWGS84(4041694.24, 607511.64), 2e-5);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
