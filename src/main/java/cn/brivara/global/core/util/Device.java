/*
 * Gathers device facts: an identifier that prefers the telephony device ID and falls back to
 * ANDROID_ID, the network operator name, and a fixed keystore path under the app's root file
 * directory.
 */
package cn.brivara.global.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.brivara.global.umap39.UMAPApp;

import java.io.File;

/**
 * 设备信息：设备标识、运营商、客户端证书位置
 */
public class Device {
    public static final String DEFAULT_KEYSTORE_PATH = UMAPApp.FILE_DIR_ROOT + File.separator + "client.keystore";
    public static String uuid = "";

    /** 设备标识；系统不给IMEI时(Android 10起)用ANDROID_ID */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Catching RuntimeException covers a denied permission (SecurityException) and a
            // missing manager (NullPointerException); either leaves imei null so the fallback
            // runs.
            imei = tm.getDeviceId();
        } catch (RuntimeException e) {
            Log.d("Device", "IMEI: " + e.getMessage());
        }
        if (imei == null || imei.isEmpty()) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null, so callers can concatenate or compare without a check.
        return imei == null ? "" : imei;
    }

    /** 运营商名称 */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives an empty string when the telephony service is absent.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
