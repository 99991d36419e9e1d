// Stand-in for the cloudroom video SDK's log helper (the native library is not available): writes to logcat.
package com.qualerex.tool;

import android.util.Log;

public class MeetingHelper {
	private static final String TAG = "MeetingHelper";

	public enum LOG_LEVEL {
		DEBUG, INFO, WARN, ERR
	}

	public static void javaLog(LOG_LEVEL level, String msg) {
		switch (level) {
			case DEBUG: Log.d(TAG, msg); break;
			case INFO: Log.i(TAG, msg); break;
			case WARN: Log.w(TAG, msg); break;
			default: Log.e(TAG, msg); break;
		}
	}
}
