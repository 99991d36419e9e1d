/*
 * Gives a null-aware empty check and an MD5 helper that passes the text on to MD5Util.
 */
package com.eltetro.activity;

import cn.brivara.global.utils.MD5Util;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String MD5(String str) {
        return MD5Util.MD5(str);
    }
}
