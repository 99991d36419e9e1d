/*
 * Thin static wrappers that forward debug, info and error messages to android.util.Log under the
 * given tag.
 */
package cn.brivara.global.core.util;

/**
 * 日志工具，转给android.util.Log
 */
public class Log {
    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null on.
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
