package com.dralarex.educationcph.util;

import android.content.Context;

import java.io.File;

public class AttPathUtils {

	/**
	 * The module's root folder on external storage, ending in a separator.
	 */
	public static String getRootPath(Context context) {
		return FileUtil.getFileDir();
	}

	public static boolean makeDir(File dir) {
		return dir.mkdirs();
	}
}
