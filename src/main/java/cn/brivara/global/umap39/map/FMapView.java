/*
 * A MapView subclass that adds no behaviour of its own: each constructor passes its arguments
 * unchanged to the matching osmdroid MapView constructor. That lets it stand wherever the base
 * view is used, whether built in code with a tile provider and handler or inflated from a layout.
 */
package cn.brivara.global.umap39.map;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.views.MapView;

public class FMapView extends MapView {
    public FMapView(Context context, MapTileProviderBase tileProvider, Handler tileRequestCompleteHandler, AttributeSet attrs) {
        super(context, tileProvider, tileRequestCompleteHandler, attrs);
    }

    public FMapView(Context context, MapTileProviderBase aTileProvider, Handler tileRequestCompleteHandler, AttributeSet attrs, boolean hardwareAccelerated) {
        super(context, aTileProvider, tileRequestCompleteHandler, attrs, hardwareAccelerated);
    }

    /**
     * This two-argument form is the one Android uses when inflating the view from XML attributes.
     */
    public FMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FMapView(Context context) {
        super(context);
    }

    public FMapView(Context context, MapTileProviderBase tileProvider) {
        super(context, tileProvider);
    }

    public FMapView(Context context, MapTileProviderBase tileProvider, Handler tileRequestCompleteHandler) {
        super(context, tileProvider, tileRequestCompleteHandler);
    }
}
