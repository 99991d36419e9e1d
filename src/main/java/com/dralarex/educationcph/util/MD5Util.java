package com.dralarex.educationcph.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * MD5 of the UTF-8 bytes of the text, in lowercase hex.
	 */
	public static String encrypt_string(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return FileUtil.bytesToString(md5.digest(text.getBytes(Charset.forName("UTF-8"))));
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
