/*
 * Adds nothing to TextOverlay; its one constructor only passes the context on to the superclass.
 */
package cn.brivara.global.umap39.map;

import android.content.Context;

/**
 * 重写的Overlay，用于在地图上加载测量的线
 */
public class PolylineOverlay extends TextOverlay {
    public PolylineOverlay(final Context ctx) {
        super(ctx);
    }
}
