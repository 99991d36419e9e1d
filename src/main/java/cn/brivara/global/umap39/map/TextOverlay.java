package cn.brivara.global.umap39.map;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.DefaultOverlayManager;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayManager;
import org.osmdroid.views.overlay.OverlayWithIW;
import org.osmdroid.views.overlay.TilesOverlay;

/**
 * 重写的Overlay，用于在地图上加载文字功能
 *
 */
public class TextOverlay extends Overlay {
    protected OverlayManager mOverlayManager;
    /**
     * Instantiate a default pluggable touch receiver and view manager
     * @param ctx
     */
    public TextOverlay(final Context ctx) {
        super(ctx);
        mOverlayManager = new DefaultOverlayManager((TilesOverlay) null);
    }

    /**
     * @return true if the overlay was added to the children, false otherwise
     */
    public boolean add(Overlay overlay) {
        boolean result = mOverlayManager.add(overlay);
        if (result) recalculateBounds();
        return result;
    }

    private void recalculateBounds() {
        double maxLat = -Double.MAX_VALUE;
        double maxLon = -Double.MAX_VALUE;
        double minLat = Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE;
        for (Overlay overlay : mOverlayManager) {
            final BoundingBox itemBBox = overlay.getBounds();
            minLat = Math.min(minLat, itemBBox.getLatSouth());
            minLon = Math.min(minLon, itemBBox.getLonWest());
            maxLat = Math.max(maxLat, itemBBox.getLatNorth());
            maxLon = Math.max(maxLon, itemBBox.getLonEast());
        }

        if (minLat == Double.MAX_VALUE) {
            // no items; use default values:
            final TileSystem tileSystem = MapView.getTileSystem();
            mBounds = new BoundingBox(tileSystem.getMaxLatitude(),
                    tileSystem.getMaxLongitude(), tileSystem.getMinLatitude(),
                    tileSystem.getMinLongitude());
        } else {
            // normal creation:
            mBounds = new BoundingBox(maxLat, maxLon, minLat, minLon);
        }
    }

    public boolean remove(Overlay overlay) {
        boolean result = mOverlayManager.remove(overlay);
        if (result)
            recalculateBounds();
        return result;
    }

    /**
     * @return true if the last child overlay was found and removed, false otherwise
     */
    public boolean removeLast() {
        final int lastIndex = mOverlayManager.size() - 1;
        if (lastIndex == -1) {
            return false;
        } else {
            return remove(mOverlayManager.get(lastIndex));
        }
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        mOverlayManager.onDraw(canvas, projection);
    }

    @Override
    public void draw(Canvas canvas, MapView map, boolean shadow) {
        if (!shadow)
            mOverlayManager.onDraw(canvas, map);
    }

    /**
     *
     * @return true if you handled the event and it should not be passed on to any other
     *         Overlays, false otherwise
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e, MapView mapView) {
        return isEnabled() ? mOverlayManager.onSingleTapUp(e, mapView) : false;
    }

    /**
     * @return true if you handled the event and it should not be passed on to any other overlays,
     *         false otherwise
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        return isEnabled() ? mOverlayManager.onSingleTapConfirmed(e, mapView) : false;
    }

    /**
     * @return true if you handled the event and it should not be passed on to any other overlays,
     *         false otherwise
     */
    @Override
    public boolean onLongPress(MotionEvent e, MapView mapView) {
        return isEnabled() ? mOverlayManager.onLongPress(e, mapView) : false;
    }

    /**
     * @param event
     *            The motion event.
     * @param mapView
     *            The map view under the motion event.
     * @return true if you handled the event and it should not be passed on to any other overlays,
     *         false otherwise
     */
    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return isEnabled() ? mOverlayManager.onTouchEvent(event, mapView) : false;
    }

    // convenient method to close all child overlays infoWindows
    public void closeAllInfoWindows() {
        for (final Overlay overlay : mOverlayManager) {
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
        mOverlayManager = null;
    }

    public void clear(){
        mOverlayManager.clear();
    }
}
