/*
 * Checks the helpers of GisAlgorithmApI against hand-derived numbers: spherical distances in whole
 * metres, points along and nearest to segments, buffer rings, point-in-ring and point-in-polygon
 * codes, segment intersection codes, azimuths, and ellipsoidal area and centroid. ring() turns
 * flat x,y lists into the open TPoint rings used by the polygon tests.
 */
package cn.brivara.global.umap39.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;

/** Worked examples (x = longitude, y = latitude, sphere of radius 6378.137 km unless noted). */
@RunWith(RobolectricTestRunner.class)
public class GisAlgorithmApITest {

    private static ArrayList<TPoint> ring(double... xy) {
        ArrayList<TPoint> ring = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) ring.add(new TPoint(xy[i], xy[i + 1]));
        return ring;
    }

    @Test
    public void distancesInWholeMetres() {
        // one degree of arc is 2 * pi * 6378137 / 360 = 111319.49 m
        assertEquals(111319, GisAlgorithmApI.getDistance(0, 0, 1, 0), 0);
        // 0.1 degree of latitude is 11131.949 m. The expected 11131 shows that the result is cut
        // down to whole metres, not rounded.
        assertEquals(11131, GisAlgorithmApI.getDistance(103.8433, 36.0574, 103.8433, 36.1574), 0);
        // 111319.5 m is one degree, so walking that far from (0,0) toward (2,0) lands on (1,0).
        // Likewise (1, 0.1) below lies 0.1 degree above the segment's middle, the same 11131 m.
        assertArrayEquals(new double[]{1, 0}, GisAlgorithmApI.getLinePoint(0, 0, 2, 0, 111319.5), 1e-5);
        assertEquals(11131, GisAlgorithmApI.getDistincePointToLine(0, 0, 2, 0, 1, 0.1), 0);
        assertEquals("beyond the end: to the end point", 111319, GisAlgorithmApI.getDistincePointToLine(0, 0, 2, 0, 3, 0), 0);
    }

    @Test
    public void bufferRingHasOnePairPerPoint() {
        // Four points give eight values: lon/lat pairs starting due east and then due north. East
        // moves 1000 / (cos 36 deg * 111319.55), about 0.0111 degree, while north moves 1000 /
        // 111133.33, about 0.0090 degree, because a degree of longitude shrinks with latitude. The
        // three-argument form gives 64 points.
        double[] ring = GisAlgorithmApI.getbufferPoint(103.8, 36.0, 1000, 4);
        assertEquals(8, ring.length);
        assertArrayEquals(new double[]{103.8 + 1000 / (Math.cos(Math.toRadians(36)) * 111319.55), 36.0}, Arrays.copyOfRange(ring, 0, 2), 1e-9);
        assertArrayEquals(new double[]{103.8, 36.0 + 1000 / 111133.33}, Arrays.copyOfRange(ring, 2, 4), 1e-9);
        assertEquals(256, GisAlgorithmApI.getbufferPoint(103.8, 36.0, 1000, 128).length);
        assertEquals(128, GisAlgorithmApI.getbufferPoint(103.8, 36.0, 1000).length);
    }

    @Test
    public void pointInRingAndPolygonWithHole() {
        ArrayList<TPoint> square = ring(0, 0, 10, 0, 10, 10, 0, 10);
        // Codes: 1 inside, 0 outside, 2 on an edge or a vertex.
        assertEquals(1, GisAlgorithmApI.pointInRing(5, 5, square));
        assertEquals(0, GisAlgorithmApI.pointInRing(20, 5, square));
        assertEquals(2, GisAlgorithmApI.pointInRing(10, 5, square));
        assertEquals(2, GisAlgorithmApI.pointInRing(0, 0, square));
        assertEquals("on an edge's line but past its end", 0, GisAlgorithmApI.pointInRing(20, 0, square));

        ArrayList<ArrayList<TPoint>> polygon = new ArrayList<>();
        polygon.add(square);
        polygon.add(ring(4, 4, 6, 4, 6, 6, 4, 6));
        // The second ring is a hole. (5,5) inside it counts as outside the polygon, (2,2) between
        // the rings as inside, and (4,5) on the hole's edge as on the boundary.
        assertEquals(0, GisAlgorithmApI.pointInPolygon(5, 5, polygon));
        assertEquals(1, GisAlgorithmApI.pointInPolygon(2, 2, polygon));
        assertEquals(2, GisAlgorithmApI.pointInPolygon(4, 5, polygon));
    }

    @Test
    public void segmentRelations() {
        // Codes: 1 for crossing diagonals, 0 for disjoint or parallel segments, and 2 below, where
        // (1,1), an end of the first segment, lies on the second.
        assertEquals(1, GisAlgorithmApI.getIntersectLineAndLine(0, 0, 2, 2, 0, 2, 2, 0));
        assertEquals(0, GisAlgorithmApI.getIntersectLineAndLine(0, 0, 1, 0, 2, 1, 3, 1));
        assertEquals(0, GisAlgorithmApI.getIntersectLineAndLine(0, 0, 2, 0, 0, 1, 2, 1));
        assertEquals(2, GisAlgorithmApI.getIntersectLineAndLine(1, 1, 3, 3, 0, 2, 2, 0));
        assertArrayEquals(new double[]{4, 0}, GisAlgorithmApI.getFootPoint(0, 0, 10, 0, 4, 3), 1e-12);
        // getFootPoint projects onto the infinite line, so (12,5) gives (12,0) past the end.
        // getShortestPointInLine clamps to the nearer end point instead, giving (0,0) or (10,0).
        assertArrayEquals(new double[]{12, 0}, GisAlgorithmApI.getFootPoint(0, 0, 10, 0, 12, 5), 1e-12);
        assertArrayEquals(new double[]{0, 0}, GisAlgorithmApI.getShortestPointInLine(0, 0, 10, 0, -2, 1), 1e-12);
        assertArrayEquals(new double[]{10, 0}, GisAlgorithmApI.getShortestPointInLine(0, 0, 10, 0, 12, 5), 1e-12);
    }

    @Test
    public void azimuthFromLatLon() {
        // Arguments read as lat1, lon1, lat2, lon2, and the result is measured clockwise from
        // north, so east is 90, south 180 and west 270; the south-east case mirrors the north-east
        // one as 180 - 44.99564.
        assertEquals(90, GisAlgorithmApI.calculateAzimuth(0, 0, 0, 1), 1e-9);
        assertEquals(180, GisAlgorithmApI.calculateAzimuth(0, 0, -1, 0), 1e-9);
        assertEquals(270, GisAlgorithmApI.calculateAzimuth(0, 0, 0, -1), 1e-9);
        // great circle from (0,0) to (1,1): atan(cos 1 deg)
        assertEquals(44.99564, GisAlgorithmApI.calculateAzimuth(0, 0, 1, 1), 1e-4);
        assertEquals(135.00436, GisAlgorithmApI.calculateAzimuth(0, 0, -1, 1), 1e-4);
    }

    @Test
    public void areaAndCentroid() {
        // 0.01 x 0.01 degree on the 120E meridian at the equator: 1113.195 m x 1105.743 m on the ellipsoid
        java.util.List<GeoPoint> cell = Arrays.asList(new GeoPoint(0d, 120), new GeoPoint(0d, 120.01),
                new GeoPoint(0.01, 120.01), new GeoPoint(0.01, 120));
        // GeoPoint takes latitude first. 1113.195 * 1105.743 is about 1230908 square metres,
        // inside the 0.1% (about 1231) allowed around 1230906.
        assertEquals(1230906, GisAlgorithmApI.calculateArea(cell), 1230906 * 1e-3);

        // The triangle (0,0), (0,3), (3,0) has its centroid at the mean of its vertices, (1,1),
        // and the 1 x 1 degree cell below has its centroid at its middle.
        GeoPoint c = GisAlgorithmApI.getCenterOfGravityPoint(Arrays.asList(new GeoPoint(0d, 0), new GeoPoint(0d, 3), new GeoPoint(3d, 0)));
        assertEquals(1, c.getLatitude(), 1e-12);
        assertEquals(1, c.getLongitude(), 1e-12);
        c = GisAlgorithmApI.getCenterOfGravityPoint(Arrays.asList(new GeoPoint(36d, 103), new GeoPoint(36d, 104), new GeoPoint(37d, 104), new GeoPoint(37d, 103)));
        assertEquals(36.5, c.getLatitude(), 1e-9);
        assertEquals(103.5, c.getLongitude(), 1e-9);
    }
}
