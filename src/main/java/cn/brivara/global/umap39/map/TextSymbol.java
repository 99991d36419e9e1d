/*
 * Draws one text label on an osmdroid map. The constructor stores a geographic point, a string and
 * a color. Each draw call projects the point to screen pixels and paints the string there,
 * whatever the shadow flag is. The setters change what the next draw shows.
 */
package cn.brivara.global.umap39.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/***
 * 重写的Overlay，用于在地图上加载一个文字icon
 *
 */
public class TextSymbol extends Overlay {
    GeoPoint point;
    String textStr;
    int textColor;

    /**
     * @param gp
     *            文字显示的地理位置
     * @param textStr
     *            显示的文字
     * @param color
     *            文字颜色
     */
    public TextSymbol(final Context ctx, final GeoPoint gp, String textStr,int color) {
        super(ctx);
        this.point = gp;
        this.textStr = textStr;
        this.textColor = color;
    }
    @Override
    public void draw(final Canvas canvas, final MapView map, final boolean shadow) {
        super.draw(canvas, map, shadow);
        // Passing null asks the projection to allocate a new Point. The pixel position follows the
        // map's current pan and zoom, so it is recomputed on every draw.
        Point pixel = map.getProjection().toPixels(point, null);
        if(pixel==null)
            return;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(32);
        paint.setColor(this.textColor);
        // The text starts 8 px left of the point for each character (length*16/2 in integer math).
        // For example, 5 characters start 40 px left. The baseline sits at the point's y.
        canvas.drawText(this.textStr, pixel.x-this.textStr.length()*16/2, pixel.y,paint);
    }

    public GeoPoint getPoint() {
        return point;
    }

    public void setPoint(GeoPoint point) {
        this.point = point;
    }

    public String getTextStr() {
        return textStr;
    }

    public void setTextStr(String textStr) {
        this.textStr = textStr;
    }
}
