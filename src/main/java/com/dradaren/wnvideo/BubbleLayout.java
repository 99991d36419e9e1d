package com.dradaren.wnvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A layout that draws a rounded bubble with a triangular leg on one of its sides, similar to a
 * traditional tooltip.
 */
class BubbleLayout extends LinearLayout {
    /**
     * Copy of mPaint made in init before the shadow layer is set, so the white fill is drawn
     * without a shadow.
     */
    private Paint mFillPaint = null;
    public static int LEG_HALF_BASE = 30;
    public static int PADDING = 30;
    public static float CORNER_RADIUS = 10;
    public static float STROKE_WIDTH = 2.0f;
    public static int SHADOW_COLOR = Color.argb(100, 0, 0, 0);
    /** The minimal distance from the edges of the parent as to not glitch out the borders. */
    public static float MIN_LEG_DISTANCE = PADDING + LEG_HALF_BASE;

    /** The main path that renders the bubble. */
    private final Path mPath = new Path();

    /** The path to the leg image that is saved for further transformations (using matrices). */
    private final Path mBubbleLegPrototype = new Path();

    /** The paint used to render the bubble. */
    private final Paint mPaint = new Paint(Paint.DITHER_FLAG);

    /** The offset of the bubble leg from the edge associated with it. */
    private float mBubbleLegOffset = 0.75f;

    /** The orientation of the bubble itself. */
    private BubbleLegOrientation mBubbleOrientation = BubbleLegOrientation.LEFT;

    /**
     * The possible positions of the bubble - to any side (left, right, top, bottom) or none
     * (floating).
     */
    public enum BubbleLegOrientation {
        TOP, LEFT, RIGHT, BOTTOM, NONE
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BubbleLayout(Context context) {
        this(context, null);
    }
    public BubbleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Set the view to fill it's parent.
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                              ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(p);
        // A layout skips onDraw unless it has a background; the bubble is drawn there.
        setWillNotDraw(false);
        mPaint.setColor(SHADOW_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(STROKE_WIDTH);
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setPathEffect(new CornerPathEffect(CORNER_RADIUS));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Shadow layers on paths only render with a software layer on hardware-accelerated
            // views, so the view is switched to software drawing here.
            setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);
        }
        // The copy must be taken before setShadowLayer below; moving that call above this line
        // would put the shadow on the fill as well.
        mFillPaint = new Paint(mPaint);
        mFillPaint.setColor(Color.WHITE);
        // Both gradient stops are white, so the fill comes out solid white.
        mFillPaint.setShader(new LinearGradient(100,0,100,200,Color.WHITE,Color.WHITE, Shader.TileMode.CLAMP));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, mFillPaint);
        }
        mPaint.setShadowLayer(2, 2, 5, SHADOW_COLOR);
        renderBubbleLegPrototype();

        // The rounded rect is inset by PADDING on every side, so the same padding keeps children
        // inside the bubble.
        setPadding(PADDING, PADDING, PADDING, PADDING);
    }

    /** Renders the prototype of the bubble leg that will be reused for the legs. */
    private void renderBubbleLegPrototype() {
        // The leg is a triangle with its tip at the origin, pointing left. When it is used, a matrix
        // rotates and translates it onto the side it belongs to.
        mBubbleLegPrototype.moveTo(0, 0);
        // The leg tip sits at the origin and the base is 45 px in from it (PADDING * 1.5), 40 px
        // tall (two halves of 30 / 1.5 = 20), so the base reaches past the padding into the rect.
        mBubbleLegPrototype.lineTo(PADDING * 1.5f, -PADDING / 1.5f);
        mBubbleLegPrototype.lineTo(PADDING * 1.5f, PADDING / 1.5f);
        mBubbleLegPrototype.close();
    }

    /** Allow dynamically specifying the bubble orientation and the legs position along this edge. */
    public void setBubbleParams(BubbleLegOrientation bubbleLegOrientation, float bubbleLegOffset) {
        mBubbleLegOffset = bubbleLegOffset;
        mBubbleOrientation = bubbleLegOrientation;
    }

    /** Renders the bubble leg matrix based on the provided parameters. **/
    private Matrix renderBubbleLegMatrix(float width, float height) {
        Matrix matrix = new Matrix();

        // The offset is kept at least MIN_LEG_DISTANCE (60) from the near end and, below, at most
        // 60 from the far end. With height 200 an offset of 0.75 becomes 60 and 500 becomes 140.
        float offset = Math.max(mBubbleLegOffset, MIN_LEG_DISTANCE);
        float offsetX;
        float offsetY;

        switch (mBubbleOrientation) {
            case RIGHT:
                offsetX = width;
                offsetY = Math.min(offset, height - MIN_LEG_DISTANCE);
                // Rotation is about the origin, which is the tip, so it has to come before the
                // translate; 180 degrees turns the base to the left of a tip on the right edge.
                matrix.postRotate(180);
                break;

            case TOP:
                offsetY = 0;
                offsetX = Math.min(offset, width - MIN_LEG_DISTANCE);
                // With y pointing down, 90 degrees turns the base downward from a tip on the top
                // edge.
                matrix.postRotate(90);
                break;

            case BOTTOM:
                offsetY = height;
                offsetX = Math.min(offset, width - MIN_LEG_DISTANCE);
                // 270 degrees turns the base upward from a tip on the bottom edge.
                matrix.postRotate(270);
                break;

            // LEFT and NONE both place the leg on the left edge
            default:
                offsetX = 0;
                offsetY = Math.min(offset, height - MIN_LEG_DISTANCE);
                break;
        }

        matrix.postTranslate(offsetX, offsetY);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = canvas.getWidth();
        float height = canvas.getHeight();

        // The path is reused on every frame; rewind clears it without dropping its storage.
        mPath.rewind();
        mPath.addRoundRect(new RectF(PADDING, PADDING, width - PADDING, height - PADDING),
                           CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);
        // The leg is added to the same path as the rect, so one drawPath fills both and
        // CornerPathEffect rounds the leg corners too.
        mPath.addPath(mBubbleLegPrototype, renderBubbleLegMatrix(width, height));

        canvas.drawPath(mPath, mPaint);
        // Shrinks the fill about the centre by STROKE_WIDTH in total, 1 px per side, so a rim of
        // the shadow-coloured shape stays visible; width 300 gives 298 / 300.
        float scaleWidth = (width - STROKE_WIDTH) / width;
        float scaleHeight = (height - STROKE_WIDTH) / height;

        canvas.scale(scaleWidth, scaleHeight, width / 2, height / 2);
        canvas.drawPath(mPath, mFillPaint);
    }

}
