package com.dralarex.educationcph.ui.custom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-width pop-up menu over the activity; a tap outside or back closes it.
 */
public class MenuPopWindows extends PopupWindow {

	public MenuPopWindows(Activity activity, View contentView) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
		setOutsideTouchable(true);
	}
}
