/*
 * Each formatter builds a new SimpleDateFormat per call, using the default time zone.
 * formatLongToTimeStr instead turns a count of seconds into HH:mm:ss.
 */
package com.dralarex.educationcph.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds for display.
 */
public class DateUtil {

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	public static String formatDate2(long time) {
		return format("yyyy-MM-dd", time);
	}

	public static String formatDate3(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	public static String calendarToPostTimePoint(long time) {
		return format("yyyy.MM.dd", time);
	}

	public static String formatDateHMSMsg(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	/**
	 * A duration in seconds as HH:mm:ss.
	 */
	public static String formatLongToTimeStr(Long seconds) {
		// Null counts as 0. For example, 3725 gives 01:02:05; hours are not capped at 24, so 90000
		// gives 25:00:00.
		long s = seconds == null ? 0 : seconds;
		return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
	}
}
