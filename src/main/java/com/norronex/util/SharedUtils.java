/*
 * Stores one e-book path in a private SharedPreferences file. writeEBook commits synchronously, so
 * a readEBook right after it sees the value; readEBook returns an empty string when nothing was
 * written.
 */
package com.norronex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the path of the downloaded e-book.
 */
public class SharedUtils {

    private static final String FILE_NAME = "ebook";
    private static final String KEY_EBOOK = "EBookUrl";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void writeEBook(String path, Context context) {
        sp(context).edit().putString(KEY_EBOOK, path).commit();
    }

    public static String readEBook(Context context) {
        return sp(context).getString(KEY_EBOOK, "");
    }
}
