/*
 * Static geometry helpers for map measurement: sphere distance and azimuth, point-in-ring and
 * point-in-polygon tests, segment intersection, foot and nearest points on a segment, circle
 * buffer vertices, and polygon area and centroid. getDistance and getbufferPoint take longitude as
 * x and latitude as y in degrees, while calculateAzimuth feeds its x values through sin and cos as
 * latitudes. getDistincePointToLine chains getShortestPointInLine into getDistance, and
 * calculateArea projects each vertex with WGS2flat before summing. No state is shared beyond the
 * EARTH_RADIUS constant.
 */
package cn.brivara.global.umap39.map;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class GisAlgorithmApI {
    public static final double EARTH_RADIUS = 6378.137;//地球半径

    //GIS算法类

    /**
     * 计算两经纬度间的距离
     */
    public static double getDistance(double x1, double y1, double x2, double y2) {
        double radLat1 = y1 * Math.PI / 180.0;
        double radLat2 = y2 * Math.PI / 180.0;
        double a = radLat1 - radLat2;
        double b = x1 * Math.PI / 180.0 - x2 * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Math.round gives a long in tenths of a metre, and dividing that long by 10 drops the
        // last digit, so the result is whole metres: 1.23456 km gives 12346, then 1234.0.
        s = Math.round(s * 10000) / 10;
        return s;
    }

    /**
     * 计算两点连线上距起点dis的点
     */
    public static double[] getLinePoint(double x1, double y1, double x2, double y2, double dis) {
        // k is the share of the segment that dis covers, in metres like getDistance, and the point
        // is interpolated linearly in degrees; dis 500 on a 1000 m segment gives the midpoint.
        double k = dis / getDistance(x1, y1, x2, y2);
        return new double[]{(x1 + (x2 - x1) * k), (y1 + (y2 - y1) * k)};
    }

    /**
     * 计算点到线的距离
     */
    public static double getDistincePointToLine(double x1, double y1, double x2, double y2, double x0, double y0) {
        double[] xy = getShortestPointInLine(x1, y1, x2, y2, x0, y0);
        return getDistance(x0, y0, xy[0], xy[1]);
    }



    /**
     * 产生缓冲区多边形
     */
    public static double[] getbufferPoint(double x0, double y0, double buffer, double pointCount) {
        // One x,y pair per point.
        double[] buffercount = new double[(int) pointCount * 2];
        // Turns buffer into degree radii; the longitude radius is divided by cos(y0), so it grows
        // without bound as y0 nears ±90.
        double radioLon = buffer / (Math.cos(Math.PI * y0 / 180) * 111319.55);
        double radioLat = buffer / 111133.33;
        for (int i = 0; i < pointCount; i++) {
            // Vertices are evenly spaced anticlockwise from due east; with 4 points the angles are
            // 0, π/2, π, 3π/2. The first vertex is not repeated at the end.
            double radian = ((double) i / (double) pointCount) * 2 * Math.PI;
            double x = Math.cos(radian) * radioLon;
            double y = Math.sin(radian) * radioLat;
            buffercount[i * 2] = x0 + x;
            buffercount[i * 2 + 1] = y0 + y;
        }
        return buffercount;
    }

    /**
     * 产生缓冲区多边形，默认64个点
     */
    public static double[] getbufferPoint(double x0, double y0, double buffer) {
        return getbufferPoint(x0, y0, buffer, 64);
    }

    /**
     * 判断点是否在Ring内,在线上也认为是在Ring内
     *
     * @return 0-点在外面；2-在边线上；1-在里面面
     */
    public static int pointInRing(double qx, double qy, ArrayList<TPoint> ring) {
        int cn = 0;    // the	crossing number counter
        int nr = ring.size();

        // j trails i and starts at the last vertex, so the closing edge is tested without
        // repeating the first point; an empty ring returns 0.
        for (int i = 0, j = nr - 1; i < nr; j = i++)    // edge from V[i] to	V[i+1]
        {
            double vix = ring.get(i).x;
            double viy = ring.get(i).y;
            double vjx = ring.get(j).x;
            double vjy = ring.get(j).y;
            if (vix == vjx && viy == vjy)
                continue;

            double isL = isLeft(qx, qy, vix, viy, vjx, vjy);

            // A point on the edge itself (collinear and between its ends) is on the border.
            if (isL == 0 && Math.min(vix, vjx) <= qx && qx <= Math.max(vix, vjx) && Math.min(viy, vjy) <= qy && qy <= Math.max(viy, vjy)) // in line ring
                return 2;

            // Half-open test: an edge counts only when exactly one end is at or below qy, which
            // keeps a shared vertex from counting twice and keeps vjy - viy non-zero below.
            if ((viy <= qy) != (vjy <= qy))   // if qy	is crossing	V[i]-V[i+1]
            {
                // This counts crossings at or right of qx, and each one flips cn. For the square
                // (0,0),(2,0),(2,2),(0,2) with q (1,1), the edges cross at x 0 and x 2. Only x 2
                // is at or right of qx, so cn is 1.
                if (qx <= vix + (qy - viy) * (vjx - vix) / (vjy - viy))	// qx	right of edge
                {
                    cn = (cn == 0) ? 1 : 0;	 // invert crossing
                }

            }
        }
        return cn;
    }

    /**
     * 判断点是否在多边形内,在线上也认为是在多边形内
     *
     * @return 0-点在外面；2-在边线上；1-在里面面
     */
    public static int pointInPolygon(double qx, double qy, ArrayList<ArrayList<TPoint>> polygon) {
        //先判断在内多边形中
        int res = 0;
        // A hit on any ring's border returns 2 at once; otherwise parity of the number of rings
        // containing the point decides, so a point inside a hole lies in two rings and gets 0.
        for (int i = 0; i < polygon.size(); i++) {
            int ni = pointInRing(qx, qy, polygon.get(i));
            if (ni == 2) {//在边界线上
                return 2;
            }

            if (ni == 1) {
                res++;//res+1
            }
        }
        if (res % 2 == 0)
            return 0;
        if (res % 2 == 1)
            return 1;
        return res;
    }

    /**
     * Twice the signed area of triangle p,1,2: p (0,1) with line (0,0)→(1,0) gives 1, so positive
     * means left of the directed line.
     */
    public static double isLeft(double px, double py, double x1, double y1, double x2, double y2) {
        //>0点在左边，=0点在线上,<0点在右边
        return (x1 - px) * (y2 - py) - (x2 - px) * (y1 - py);
    }


    /**
     * 判断两条线段间的关系
     *
     * @return 0-不相交；2-端点在另一线段所在直线上；1-相交
     */
    public static int getIntersectLineAndLine(double ax1, double ay1, double ax2, double ay2,
                                       double bx1, double by1, double bx2, double by2) {
        // 快速排斥实验
        if (!(Math.min(ax1, ax2) <= Math.max(bx1, bx2) && Math.min(by1, by2) <= Math.max(ay1, ay2)
                && Math.min(bx1, bx2) <= Math.max(ax1, ax2) && Math.min(ay1, ay2) <= Math.max(by1, by2))) {
            return 0;
        }

        // A's ends are tested against the whole line through B, so an end on that line beyond B
        // still returns 2 once the boxes overlap.
        if (isLeft(ax1, ay1, bx1, by1, bx2, by2) == 0 || isLeft(ax2, ay2, bx1, by1, bx2,
                by2) == 0) {
            return 2;
        }

        //跨立实验
        double ady = ay2 - ay1;
        double adx = ax2 - ax1;
        double bdy = by2 - by1;
        double bdx = bx2 - bx1;
        // Each product is at most 0 when the other segment's ends lie on opposite sides of, or on,
        // this segment's line. A (0,0)-(2,2) against B (0,2)-(2,0) gives -16 on both sides, so the
        // result is 1.
        if (((bx1 - ax1) * ady - (by1 - ay1) * adx) * ((bx2 - ax1) * ady - adx * (by2 - ay1)) <= 0
                && ((ax1 - bx1) * bdy - (ay1 - by1) * bdx) * ((ax2 - bx1) * bdy - bdx * (ay2 - by1)) <= 0) {
            return 1;
        }

        return 0;
    }


    /**
     * 计算方位角,A为起点，B为终点
     */
    public static double calculateAzimuth(double ax, double ay, double bx, double by) {
        double azimuth = 180.0;

        // hudu, the y difference, acts as the longitude difference; cosC below is the cosine of
        // the angular distance between the points.
        double radA = ax * Math.PI / 180.0;
        double radB = bx * Math.PI / 180.0;
        double hudu = (by * Math.PI / 180) - (ay * Math.PI / 180);

        double cosC = Math.sin(radA) * Math.sin(radB) + Math.cos(radA) * Math.cos(radB) * Math.cos(hudu);
        double sinC = Math.sqrt(1.0 - cosC * cosC);

        double AB = Math.asin(Math.cos(radB) * Math.sin(hudu) / sinC);
        AB = AB * 180 / Math.PI;

        double diff = radB - radA;

        // asin only yields -90..90, so these branches choose the quadrant from the signs of hudu
        // and diff. A (0,0), B (0,1) gives 90, and due north returns 360. Equal points return 0
        // without using AB, which is NaN there.
        if (hudu > 0) {
            azimuth = diff > 0 ? AB : diff == 0 ? 90 : 180 - Math.abs(AB);
        } else if (hudu == 0) {
            if (diff > 0) {
                azimuth = 360;
            } else if (diff == 0) {
                azimuth = 0;
            }
        } else {
            azimuth = diff > 0 ? 360 - Math.abs(AB) : diff == 0 ? 270 : 180 + Math.abs(AB);
        }

        return azimuth;
    }


    public static double CalcRad(double d) {
        return d * Math.PI / 180.0;
    }


    /**
     * 平面面积计算 WGS84经纬度
     * @return
     */
    public static float calculateArea(List<GeoPoint> points) {
        List<double[]> xyPoints = new ArrayList<double[]>();
        for (int i = 0; i < points.size(); i++) {
            GeoPoint current = points.get(i);
            double[] xy = WGS2flat(current.getLongitude(), current.getLatitude());
            xyPoints.add(xy);
        }

        double area = 0;
        int size = xyPoints.size();
        // Shoelace sum in projected metres; (i + 1) % size closes the ring and abs makes winding
        // irrelevant. A 100 m square gives 10000; fewer than three points give 0.
        for (int i = 0; i < size; i++) { //xi,yi;从0到n-1
            area += xyPoints.get(i)[0] * xyPoints.get((i + 1) % size)[1] - xyPoints.get((i + 1) % size)[0] * xyPoints.get(i)[1];
        }
        area = Math.abs(area * 0.5);
        return (float) area;
    }


    //高斯克吕格投影，中央子午线取120度
    public static double[] WGS2flat(double lng, double lat) {

        // l is measured from 120°E, so y is a signed offset from that meridian, negative to the
        // west, with no false easting.
        double L0 = CalcRad(120.0); //中央子午线

        double L = CalcRad(lng);  //经度

        double l = L - L0;//经度差
        double B = CalcRad(lat);  //纬度

        double sinB = Math.sin(B);
        double cosB = Math.cos(B);
        double tanB = Math.tan(B);

        double a = 6378137.0;//椭球长半径

        double b = 6356752.314245179;  //椭球短半径
        double e = (Math.pow(a, 2) - Math.pow(b, 2)) / Math.pow(a, 2);
        double e2 = (Math.pow(a, 2) - Math.pow(b, 2)) / Math.pow(b, 2);
        double t = tanB;
        double p = e2 * Math.pow(Math.cos(B), 2);
        double N = a / Math.sqrt(1 - e * Math.pow(sinB, 2)); //曲率半径

        //x
        double x = (6367449.1458 * B) - (32009.8185 * cosB * Math.sin(B)) - (133.9975 * cosB * Math.pow(sinB, 3)) - (0.6975 * cosB * Math.pow(sinB, 5)) + N / 2 * tanB * Math.pow(cosB, 2) * Math.pow(l, 2) + N / 24 * tanB * Math.pow(cosB, 4) * (5 - Math.pow(t, 2) + 9 * p + 4 * Math.pow(p, 2))
                * Math.pow(l, 4);
        //y
        double y = N * cosB * l + N / 6 * Math.pow(cosB, 3) * (1 - Math.pow(t, 2) + p) * Math.pow(l, 3);
        // x is the north-south coordinate and y the east-west one, the reverse of the (lng, lat)
        // argument order.
        return new double[]{x, y};
    }


    /**
     * Centroid from signed triangle areas taken directly on degrees, without projection; Gx
     * gathers latitude and Gy longitude, matching GeoPoint(lat, lon).
     */
    public static GeoPoint getCenterOfGravityPoint(List<GeoPoint> mPolygon) {
        double area = 0.0;//多边形面积
        double Gx = 0.0, Gy = 0.0;// 重心的x、y

        // i % size wraps the last step to vertex 0, so the edge from the last vertex to the first
        // is included.
        for (int i = 1; i <= mPolygon.size(); i++) {
            double iLat = mPolygon.get(i % mPolygon.size()).getLatitude();
            double iLng = mPolygon.get(i % mPolygon.size()).getLongitude();
            double nextLat = mPolygon.get(i - 1).getLatitude();
            double nextLng = mPolygon.get(i - 1).getLongitude();
            double temp = (iLat * nextLng - iLng * nextLat) / 2.0;
            area += temp;
            Gx += temp * (iLat + nextLat) / 3.0;
            Gy += temp * (iLng + nextLng) / 3.0;
        }
        // Dividing by the signed area cancels its sign, so either winding works: square
        // (0,0),(0,2),(2,2),(2,0) gives (1,1). Zero area gives NaN or infinity.
        Gx = Gx / area;
        Gy = Gy / area;
        return new GeoPoint( Gx, Gy);
    }




    /*
    功能：　求点(x0,y0)到线段(x1,y1)-(x2,y2)所在直线的垂点
    返回值：返回的是垂点*/

    public static double[] getFootPoint(double x1, double y1, double x2, double y2,
                                        double x0, double y0) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        // k is not limited to 0..1, so the foot may fall beyond either end of the segment.
        double k = ((x0 - x1) * dx + (y0 - y1) * dy) / (dx * dx + dy * dy);
        return new double[]{x1 + dx * k, y1 + k * dy};
    }

    /*
    功能：　求点(x0,y0)到线段(x1,y1)-(x2,y2)的最短点
    返回值：返回线段上的最短点*/

    public static double[] getShortestPointInLine(double x1, double y1, double x2, double y2,
                                                  double x0, double y0) {
        double[] afootPoint = new double[2];
        double dx = x2 - x1;
        double dy = y2 - y1;
        // dot at or below 0 puts the foot before the start, and dot at or above len2 puts it past
        // the end. A zero-length segment gives dot 0 and returns the start without dividing.
        double dot = (x0 - x1) * dx + (y0 - y1) * dy;

        // 垂点落在起点之外
        if (dot <= 0) {
            afootPoint[0] = x1;
            afootPoint[1] = y1;
            return afootPoint;
        }
        double len2 = dx * dx + dy * dy;
        // 垂点落在终点之外
        if (dot >= len2) {
            afootPoint[0] = x2;
            afootPoint[1] = y2;
            return afootPoint;
        }
        // Segment (0,0)-(10,0) with point (4,3): dot 40, len2 100, k 0.4, so (4,0).
        double k = dot / len2;
        afootPoint[0] = dx * k + x1;
        afootPoint[1] = y1 + k * dy;
        return afootPoint;
    }

}
