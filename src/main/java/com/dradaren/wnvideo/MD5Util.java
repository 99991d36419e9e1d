package com.dradaren.wnvideo;

import java.security.MessageDigest;

class MD5Util {
    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits, or "" if the digest fails.
     */
    public static String MD5(String s) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
