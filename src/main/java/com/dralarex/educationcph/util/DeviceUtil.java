/*
 * Collects device facts for the app. It converts between dp and pixels, measures the screen and
 * window, reads telephony identifiers and SIM state, returns build strings, and reports the
 * capacity of the data and system partitions. Some helpers use the app-wide context from MainApp,
 * and others take a Context or Activity from the caller. Storage figures are not returned; they
 * are written into a SizeInfo that the caller supplies, and SizeInfo.percent turns them into a
 * used percentage.
 */
package com.dralarex.educationcph.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Window;

import com.dralarex.educationcph.MainApp;

import java.io.File;
import java.util.Random;

public class DeviceUtil {

	public static final int NO_NETOP = -2;
	public static final int OTHER = -1;
	public static final int CHINA_MOBILE = 0;
	public static final int CHINA_UNICOM = 1;
	public static final int CHINA_TELECOM = 2;

	/**
	 * Mutable holder that getSizeInfo fills; both sizes are in bytes.
	 */
	public static class SizeInfo {

		public long totalSize;
		public long availdSize;

		/**
		 * Used share, truncated to an int: a total of 1000 with 250 available gives 0.75 × 100 =
		 * 75. A zero or negative total returns 0, so there is no division by zero.
		 */
		public int percent() {
			return this.totalSize > 0 ? (int) ((1.f * (this.totalSize - this.availdSize) / this.totalSize) * 100) : 0;
		}
	}

	private DeviceUtil() {

	}

	/**
	 * dp转px
	 * 
	 * @param dp
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int convertDpToPixel(float dp) {
		Resources resources = MainApp.getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by densityDpi over the 160-dpi baseline and truncates: 10 dp at 240 dpi gives 15
		// px. Unlike dip2px, it never rounds up.
		return (int) (dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	public static int dip2px(float dpValue) {
		final float scale = MainApp.getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(float pxValue) {
		final float scale = MainApp.getContext().getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding: 5 px at density 1.5 is 3.33, plus 0.5
		// truncates to 3.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 获得屏幕的分辨率 width height
	 * 
	 * @return
	 */
	public static int[] getDisplayWH(Activity act) {
		// Index 0 holds the width and index 1 the height, both in pixels of the activity's default
		// display.
		int[] wandh = new int[2];
		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		wandh[0] = width;
		wandh[1] = height;
		return wandh;
	}

	/**
	 * 获得状态栏底部、内容区顶部及标题栏高度
	 * 
	 * @param act
	 * @return
	 */
	public static int[] getWH(Activity act) {
		Rect frame = new Rect();
		Window theWindow = act.getWindow();
		theWindow.getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is the bottom edge of the status bar.
		int framet = frame.top;

		// The content view's top, minus the frame top, is taken as the title bar height, so the
		// window must already be laid out for these values to mean anything.
		int contentTop = theWindow.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		int titleHeight = contentTop - framet;

		// Result order is status-bar bottom, content top, then title height.
		int[] wh = new int[3];
		wh[0] = framet;
		wh[1] = contentTop;
		wh[2] = titleHeight;
		return wh;
	}

	/**
	 * 获得IMEI号
	 * 
	 * @return
	 */
	public static String getIMEI() {
		// Delegates to the Context overload with the shared app context, and replaces a null or
		// empty id with a fixed string so callers never get null.
		String imei = getIMEI(MainApp.getContext());
		if (imei == null || "".equals(imei))
			imei = "00000000000000";
		return imei;
	}

	/**
	 * 获得随机生成的IMEI号
	 */
	private static String getRandomIMEI(int length) {
		String imei = null;
		Double ranImei = Double.valueOf(new Random().nextDouble());
		try {
			imei = String.valueOf(ranImei).substring(String.valueOf(ranImei).indexOf('.') + 1,
					String.valueOf(ranImei).indexOf('.') + length + 1);
		} catch (Exception e) {
		}
		if (imei == null || "".equals(imei)) {
			imei = "00000000000000";
		}
		return imei;
	}

	/**
	 * 获得IMEI号
	 */
	public static String getIMEI(Context act) {
		TelephonyManager tel = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever TelephonyManager reports; the call needs the phone-state permission at
		// runtime.
		return tel.getDeviceId();
	}

	/**
	 * 获得IMSI号
	 * 
	 * @return
	 */
	public static String getIMSI(Context act) {
		TelephonyManager tel = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		return tel.getSubscriberId();
	}

	/**
	 * 获得产品型号
	 */
	public static String getModelName() {
		return Build.MODEL;
	}

	/**
	 * 获得产品信息
	 */
	public static String getProductName() {
		return Build.PRODUCT;
	}

	/**
	 * 获得产品ID
	 */
	public static String getProductID() {
		return Build.ID;
	}

	/**
	 * 获得手机版本
	 */
	public static String getProductVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获得屏幕的宽度
	 * 
	 * @param act
	 * @return
	 */
	public static int getScreenWidth(Context act) {
		DisplayMetrics metrics = act.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	/**
	 * 获得SIM卡运营商代码，无可用SIM卡时返回空字符串
	 */
	public static String getOperatorCode(Context context) {
		// The code stays null unless a SIM is present and in the READY state; null is then mapped
		// to an empty string.
		String code = null;
		if (hasSIM(context)) {
			if (getSimState(context) == TelephonyManager.SIM_STATE_READY) {
				TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				code = manager.getSimOperator();
			}
		}
		return code == null ? "" : code;
	}

	private static int getSimState(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getSimState();
	}

	/**
	 * 获得屏幕的高度
	 * 
	 * @param act
	 * @return
	 */
	public static int getScreenHeight(Context act) {
		DisplayMetrics metrics = act.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	/**
	 * 是否插有SIM卡
	 * 
	 * @param act
	 * @return
	 */
	public static boolean hasSIM(Context act) {
		TelephonyManager telMgr = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telMgr.getSimState();
		// Any state other than absent counts as inserted, including locked or unknown ones, which
		// is why getOperatorCode also requires READY.
		return simState != TelephonyManager.SIM_STATE_ABSENT;
	}

	/**
	 * 手机自带存储大小
	 */
	public static void getPhoneStorageSize(SizeInfo size) {
		File path = Environment.getDataDirectory();
		getSizeInfo(path, size);
	}

	/**
	 * 系统分区存储大小
	 */
	public static void getSystemStorageSize(SizeInfo size) {
		File path = Environment.getRootDirectory();
		getSizeInfo(path, size);
	}

	public static void getSizeInfo(File dir, SizeInfo size) {
		// Block counts are multiplied by the block size in long arithmetic: 4096-byte blocks ×
		// 1,000,000 gives 4,096,000,000 bytes, which is beyond int range. Available blocks are
		// those usable by applications.
		StatFs fs = new StatFs(dir.getPath());
		long blockSize = fs.getBlockSize();
		long blockCount = fs.getBlockCount();
		long availCount = fs.getAvailableBlocks();
		size.availdSize = availCount * blockSize;
		size.totalSize = blockCount * blockSize;
	}

}
