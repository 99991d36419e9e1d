/*
 * Draws a ring sized to the view's shorter side. It has a grey full circle, an orange arc from the
 * top covering progress percent of 360 degrees, and the whole-number percentage in the middle.
 * setProgress clamps the value to 0..100 and redraws.
 */
package com.dralarex.educationcph.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0-100) and shows it as a percentage in the middle.
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(float progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// The stroke is a tenth of the size, and the oval is inset by half a stroke so the ring
		// stays inside the view; for a 200-pixel view the stroke is 20 and the oval runs from 10
		// to 190.
		float stroke = size / 10;
		oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.parseColor("#F39800"));
		canvas.drawArc(oval, -90, 360 * progress / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#333333"));
		paint.setTextSize(size / 4);
		paint.setTextAlign(Paint.Align.CENTER);
		// Subtracting half of descent plus ascent centres the text vertically on size/2.
		canvas.drawText((int) progress + "%", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
