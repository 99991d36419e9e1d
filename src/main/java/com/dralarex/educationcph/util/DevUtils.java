/*
 * Reads the current pixel width of the default display through the window manager of the app-wide
 * context that MainApp provides.
 */
package com.dralarex.educationcph.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dralarex.educationcph.MainApp;

public class DevUtils {

	public static int getScreenWidth() {
		WindowManager wm = (WindowManager) MainApp.getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

}
