package com.dralarex.educationcph.util;

import android.text.TextUtils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static String getMD5Str(String str) {
		return MD5Util.encrypt_string(str);
	}

	/**
	 * A mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean isMobileNo(String str) {
		return str != null && str.matches("1[3-9]\\d{9}");
	}

	public static boolean isAvailablePhoneNumber(String str) {
		return isMobileNo(str);
	}

	/**
	 * True when the text is not empty and made of Chinese characters only.
	 */
	public static boolean isChinese(String str) {
		return str != null && str.matches("[\\u4e00-\\u9fa5]+");
	}
}
