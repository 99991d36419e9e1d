/*
 * Wraps caller content in a BubbleLayout and shows it as a popup beside an anchor view, with the
 * bubble's leg pointing back at the anchor. Call setBubbleView before any show call, because show
 * configures bubbleView and measures the content view that setBubbleView installs. Each show call
 * toggles the popup: it opens when hidden and is dismissed when already showing.
 */
package com.dradaren.wnvideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

class BubblePopupWindow extends PopupWindow {
    private BubbleLayout bubbleView;
    private Context context;

    public BubblePopupWindow(Context context) {
        super();
        this.context = context;
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setOutsideTouchable(false);
        // Clipping is off, so a computed position may put part of the popup beyond the screen
        // edges.
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setBubbleView(View contentView) {
        bubbleView = new BubbleLayout(context);
        bubbleView.setBackgroundColor(Color.TRANSPARENT);
        bubbleView.addView(contentView);
        this.setContentView(bubbleView);
    }

    public void setParam(int width, int height) {
        this.setWidth(width);
        this.setHeight(height);
    }

    public void show(View V) {
        // The default leg offset is half the popup's measured width. BubbleLayout then clamps it
        // to at least PADDING + LEG_HALF_BASE from the start of its edge.
        this.show(V, Gravity.TOP, getMeasuredWidth() / 2);
    }

    public void show(View V, int EdgeGravity) {
        this.show(V, EdgeGravity, getMeasuredWidth() / 2);
    }

    /** Shows the bubble on the given side of the view, or dismisses it if it is already showing. */
    public void show(View V, int EdgeGravity, float legHorizontalOffset) {
        if (!isShowing()) {
            BubbleLayout.BubbleLegOrientation bubbleLegOrientation = BubbleLayout.BubbleLegOrientation.LEFT;
            // The leg goes on the popup's side facing the anchor, so a popup LEFT of the anchor
            // gets its leg on its RIGHT edge. Any other gravity keeps LEFT.
            switch (EdgeGravity) {
                case Gravity.LEFT:
                    bubbleLegOrientation = BubbleLayout.BubbleLegOrientation.RIGHT;
                    break;
                case Gravity.RIGHT:
                    bubbleLegOrientation = BubbleLayout.BubbleLegOrientation.LEFT;
                    break;
                case Gravity.TOP:
                    bubbleLegOrientation = BubbleLayout.BubbleLegOrientation.BOTTOM;
                    break;
                case Gravity.BOTTOM:
                    bubbleLegOrientation = BubbleLayout.BubbleLegOrientation.TOP;
                    break;
            }
            bubbleView.setBubbleParams(bubbleLegOrientation, legHorizontalOffset);

            int[] viewRect_screen = new int[2];
            V.getLocationOnScreen(viewRect_screen);
            switch (EdgeGravity) {
                case Gravity.LEFT: {
                    // The popup's right edge meets the anchor's left edge, and its top sits half
                    // the anchor's height above the anchor's top. For an anchor at (500, 300) with
                    // height 100 and a 200 px wide popup, it opens at (300, 250).
                    this.showAtLocation(V, Gravity.NO_GRAVITY, viewRect_screen[0] - getMeasuredWidth(), viewRect_screen[1] - V.getHeight() / 2);
                }
                break;
                case Gravity.RIGHT: {
                    this.showAtLocation(V, Gravity.NO_GRAVITY, viewRect_screen[0] + V.getWidth(), viewRect_screen[1] - V.getHeight() / 2);
                }
                break;
                case Gravity.TOP:
                {
                    int offscreen = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
                    // The popup is raised by its measured height, then lowered by 20 dp, so it
                    // overlaps the anchor's top by that amount.
                    this.showAtLocation(V, Gravity.NO_GRAVITY, viewRect_screen[0], viewRect_screen[1] - getMeasureHeight() + offscreen);
                }
                break;
                case Gravity.BOTTOM:
                {
                    this.showAsDropDown(V);
                }
                break;
                default:
                    break;
            }
        } else {
            this.dismiss();
        }
    }

    public int getMeasureHeight() {
        // A measure spec of 0 is UNSPECIFIED with size 0, so this returns the content's natural
        // height. The content is measured again on each call.
        this.getContentView().measure(0,0);
        return this.getContentView().getMeasuredHeight();
    }

    public int getMeasuredWidth() {
        this.getContentView().measure(0,0);
        return this.getContentView().getMeasuredWidth();
    }
}
