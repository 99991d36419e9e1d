/*
 * Turns map taps into length or area measurements, drawn through a private overlay manager that
 * holds three kept layers for polygons, polylines and labels. In line mode each tap extends a red
 * polyline and adds a running-distance label. In area mode each tap extends a grey polygon, and
 * from three points on a single perimeter/area label sits at the centroid. The shape in progress
 * lives in tempLine or tempArea, tempTexts and pts until save hands it to the kept layers, remove
 * discards it or undo pops its last point. setMeasureType saves before switching, and drawing and
 * the other touch events are passed on to the manager.
 */
package cn.brivara.global.umap39.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.DefaultOverlayManager;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayManager;
import org.osmdroid.views.overlay.OverlayWithIW;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.TilesOverlay;

public class MeasureOverlay  extends Overlay {

    /**
     * Points tapped for the shape now in progress, in tap order; shared by the tap handler, save,
     * undo and remove.
     */
    private List<GeoPoint> pts = new ArrayList<GeoPoint>();
    private  MeasureType measureType = MeasureType.empty;
    /**
     * pts plus its first point again, feeding a throwaway polygon used only to read the closed
     * perimeter.
     */
    private List<GeoPoint> tempPts = new ArrayList<GeoPoint>();

    /**
     * Non-null only while a shape is in progress; each mode tests its own field to decide whether
     * a tap starts a new shape.
     */
    private Polyline tempLine;
    private TextOverlay tempTexts;
    private Polygon tempArea;

    private Context mctx;
    private PolygonOverlay polygonOverlay;
    private PolylineOverlay polylineOverlay;
    private TextOverlay textOverlay;

    enum MeasureType{
        empty,//不测量
        line,//测量长度
        area//测量面积
    }


    protected OverlayManager mOverlayManager;

    public MeasureOverlay(Context mctx) {
        super(mctx);

        this.mctx = mctx;
        // Built with no tiles overlay, so it draws only what is added here.
        mOverlayManager = new DefaultOverlayManager((TilesOverlay) null);

        polygonOverlay = new PolygonOverlay(mctx);
        polylineOverlay = new PolylineOverlay(mctx);
        textOverlay = new TextOverlay(mctx);

        // Polygons are added first and labels last; clear re-adds them in this same order.
        mOverlayManager.add(polygonOverlay);
        mOverlayManager.add(polylineOverlay);
        mOverlayManager.add(textOverlay);
    }

    public boolean add(Overlay overlay) {
        boolean result = mOverlayManager.add(overlay);
        if (result) {
            recalculateBounds();
        }
        return result;
    }

    private void recalculateBounds() {
        double north = -Double.MAX_VALUE;
        double east = -Double.MAX_VALUE;
        double south = Double.MAX_VALUE;
        double west = Double.MAX_VALUE;

        for (Overlay overlay : mOverlayManager) {
            final BoundingBox overlayBox = overlay.getBounds();
            south = Math.min(south, overlayBox.getLatSouth());
            west = Math.min(west, overlayBox.getLonWest());
            north = Math.max(north, overlayBox.getLatNorth());
            east = Math.max(east, overlayBox.getLonEast());
        }

        // An empty manager leaves south at its start value, so bounds fall back to the whole
        // tile-system extent.
        if (south == Double.MAX_VALUE) {
            // was not set, set to maximum
            final TileSystem tileSystem = MapView.getTileSystem();
            north = tileSystem.getMaxLatitude();
            east = tileSystem.getMaxLongitude();
            south = tileSystem.getMinLatitude();
            west = tileSystem.getMinLongitude();
        }

        mBounds = new BoundingBox(north, east, south, west);
    }

    public boolean remove(Overlay overlay) {
        boolean result = mOverlayManager.remove(overlay);
        if (result) {
            recalculateBounds();
        }
        return result;
    }



    @Override
    public void draw(Canvas canvas, Projection projection) {
        mOverlayManager.onDraw(canvas, projection);
    }

    @Override
    public void draw(Canvas c, MapView osmv, boolean shadow) {
        // Only the non-shadow pass draws.
        if (shadow == false) {
            mOverlayManager.onDraw(c, osmv);
        }
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e, MapView mapView) {
        return isEnabled() && mOverlayManager.onSingleTapUp(e, mapView);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        if (isEnabled() == false)
            return false;

        // The first tap of a shape builds the line and a fresh label layer and registers both
        // through add, which also recomputes bounds; pts is reset so no point from an earlier
        // shape remains.
        if (measureType==MeasureType.line) {
            if (tempLine == null) {
                tempLine = new Polyline(mapView);
                tempLine.setColor(Color.RED);
                tempLine.setWidth(3);
                tempTexts = new TextOverlay(mctx);
                this.add(tempLine);
                this.add(tempTexts);
                pts.clear();
            }
            Projection proj = mapView.getProjection();
            GeoPoint loc = (GeoPoint) proj.fromPixels((int) e.getX(), (int) e.getY());
            pts.add(loc);
            tempLine.setPoints(pts);
            tempLine.setGeodesic(true);
            double d = tempLine.getDistance();
            String ds;
            // Each label shows the running total: 1234.5 m prints "1.235 km" and 850.4 m prints
            // "850 m".
            if(d>1000)
                ds=String.format("%.3f km",d/1000);
            else
                ds= String.format("%.0f m", d);
            TextSymbol ti = new TextSymbol(mctx, loc, ds, Color.RED);
            tempTexts.add(ti);
        } else if (measureType==MeasureType.area) {
            if (tempArea == null) {
                tempArea = new Polygon(mapView);
                tempArea.setFillColor(Color.argb(90, 125, 125, 125));
                tempArea.setStrokeColor(Color.RED);
                tempArea.setStrokeWidth(2);
                tempTexts = new TextOverlay(mctx);
                this.add(tempArea);
                this.add(tempTexts);
                pts.clear();
            }
            Projection proj = mapView.getProjection();
            GeoPoint loc = (GeoPoint) proj.fromPixels((int) e.getX(), (int) e.getY());
            pts.add(loc);
            tempArea.setPoints(pts);
            tempArea.setGeodesic(true);

            // Copies pts and closes it with the first point, so getDistance on tempArea2 includes
            // the edge back to the start.
            tempPts.clear();
            for (int i = 0; i < pts.size(); i++)
                tempPts.add(pts.get(i));
            tempPts.add(pts.get(0));
            Polygon tempArea2 = new Polygon(mapView);
            tempArea2.setPoints(tempPts);
            tempArea2.setGeodesic(true);



            // Perimeter, area and centroid need at least three points, so the first two taps show
            // no label.
            if (pts.size() >= 3) {
            double d = tempArea2.getDistance();
            double area = GisAlgorithmApI.calculateArea(pts);

            GeoPoint pc = GisAlgorithmApI.getCenterOfGravityPoint(pts);

            String dsd, dsArea;

            if(d>1000)
                dsd= String.format("%.3f km",d/1000);
            else
                dsd= String.format("%.0f m", d);

            // Switches to km² above 100000 m², so 250000 gives "0.250000 km2" and 12345 gives
            // "12345 m2".
            if(area>100000)
                dsArea= String.format("%.6f km2",area/1000000);
            else
                dsArea= String.format("%.0f m2", area);

            // The previous label is replaced, leaving one label per polygon.
            tempTexts.clear();
            TextSymbol ti = new TextSymbol(mctx, pc, dsd+"/"+dsArea, Color.RED);
            tempTexts.add(ti);
            }
        }

        mapView.invalidate();

        // Returning false leaves the tap unconsumed for other overlays.
        return false;
    }

    @Override
    public boolean onLongPress(final MotionEvent e, final MapView mapView) {
        return isEnabled() && mOverlayManager.onLongPress(e, mapView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return isEnabled() && mOverlayManager.onTouchEvent(event, mapView);
    }


    /**
     * Closes all info windows from overlays managed by this overlay.
     *
     * @see OverlayWithIW#closeInfoWindow()
     */
    public void closeAllInfoWindows() {
        for (Overlay overlay : mOverlayManager) {
            // Folders close their children's windows; overlays of neither kind are skipped.
            if (overlay instanceof FolderOverlay) {
                ((FolderOverlay) overlay).closeAllInfoWindows();
            } else if (overlay instanceof OverlayWithIW) {
                ((OverlayWithIW) overlay).closeInfoWindow();
            }
        }
    }

    @Override
    public void onDetach(MapView mapView) {
        if (mOverlayManager != null) {
            mOverlayManager.onDetach(mapView);
        }

        // The manager is gone once detached; add, drawing, the touch handlers and clear all use
        // it, so none of them may run afterwards.
        this.mOverlayManager = null;
    }



    public void save(){
        // A line is kept however few points it has; an area needs three, otherwise its polygon is
        // removed instead of kept.
        if (measureType==MeasureType.line) {
            if(tempLine!=null) {
                polylineOverlay.add(tempLine);
                tempLine = null;
                textOverlay.add(tempTexts);
                tempTexts=null;
                pts.clear();
            }
        } else if (measureType==MeasureType.area) {
            if(tempArea!=null) {
                if(pts.size()>=3) {
                    polygonOverlay.add(tempArea);
                    tempArea = null;
                    textOverlay.add(tempTexts);
                    tempTexts = null;
                    pts.clear();
                }else{
                    this.remove(tempArea);
                    tempArea = null;
                    tempTexts.clear();
                    tempTexts=null;
                    pts.clear();
                }
            }
        }
    }


    public void undo(MapView mapView){
        double d;
        if (measureType==MeasureType.line) {
            if(tempLine!=null) {
                // Drops the newest point and the newest label.
                if(pts.size()>0){
                    pts.remove(pts.size()-1);
                        tempLine.setPoints(pts);
                        tempTexts.removeLast();
                }
            }
        } else if (measureType==MeasureType.area) {
            if(tempArea!=null) {

                if(pts.size()>0){
                    pts.remove(pts.size()-1);
                        tempArea.setPoints(pts);
                        tempTexts.removeLast();
                        // Rebuilds the closed copy; with no points left nothing is appended, so
                        // pts.get(0) is never read on an empty list.
                        tempPts.clear();
                        for (int i = 0; i < pts.size(); i++)
                            tempPts.add(pts.get(i));
                        if (pts.size() > 0)
                            tempPts.add(pts.get(0));
                        Polygon tempArea2 = new Polygon(mapView);
                        tempArea2.setPoints(tempPts);
                        tempArea2.setGeodesic(true);

                        if (pts.size() >= 3) {
                            d = tempArea2.getDistance();
                            double area = GisAlgorithmApI.calculateArea(pts);

                            GeoPoint pc = GisAlgorithmApI.getCenterOfGravityPoint(pts);

                            String dsd, dsArea;

                            // Below the thresholds these use plain %f, giving six decimals such as
                            // "850.400000 m".
                            if (d > 1000)
                                dsd = String.format("%.3f km", d / 1000);
                            else
                                dsd = String.format("%f m", d);

                            if (area > 100000)
                                dsArea = String.format("%.6f km2", area / 1000000);
                            else
                                dsArea = String.format("%f m2", area);

                            tempTexts.clear();
                            TextSymbol ti = new TextSymbol(mctx, pc, dsd + "/" + dsArea, Color.RED);
                            tempTexts.add(ti);
                        }
                }
            }
        }


        mapView.invalidate();

    }

    /**
     * Discards the shape in progress without keeping it; does nothing when no shape has been
     * started.
     */
    public void remove(){
        if (measureType==MeasureType.line) {
            if(tempLine!=null) {
                this.remove(tempLine);
                tempLine = null;
                tempTexts.clear();
                tempTexts=null;
                pts.clear();
            }
        } else if (measureType==MeasureType.area) {
            if(tempArea!=null) {
                this.remove(tempArea);
                tempArea = null;
                tempTexts.clear();
                tempTexts=null;
                pts.clear();
            }
        }
    }

    public void setMeasureType(MeasureType measureType){
        // The shape in progress is settled under the old mode, since save checks measureType.
        save();
        this.measureType = measureType;
    }

    public void clear(){
        // The shape being measured goes too; the emptied saved overlays stay for the next measurement.
        remove();

        if(polylineOverlay!=null) {
            polylineOverlay.clear();
        }

        if(polygonOverlay!=null) {
            polygonOverlay.clear();
        }

        if(textOverlay!=null) {
            textOverlay.clear();
        }

        // Dropping all overlays also drops the temporary shapes and label layers registered
        // through add; the three kept layers are then restored in constructor order.
        mOverlayManager.clear();
        mOverlayManager.add(polygonOverlay);
        mOverlayManager.add(polylineOverlay);
        mOverlayManager.add(textOverlay);
    }
}
