/*
 * Adds nothing to TextOverlay; its constructor only hands the context to the superclass.
 */
package cn.brivara.global.umap39.map;

import android.content.Context;

/**
 * 重写的Overlay，用于在地图上加载测量的面
 */
public class PolygonOverlay extends TextOverlay {
    public PolygonOverlay(final Context ctx) {
        super(ctx);
    }
}
