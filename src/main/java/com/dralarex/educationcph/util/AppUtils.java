/*
 * Launches system actions (a browser, the package installer, a phone call) through implicit
 * intents, and answers small questions about the running app: its version name and code, whether
 * the active network is available, and a string from the app's manifest meta-data. It also
 * normalises phone numbers before checking them. Every method is a static, stateless helper, so
 * any method can be called alone without setup.
 */
package com.dralarex.educationcph.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppUtils {

	/**
	 * 跳转到浏览器
	 * @param webUrl
	 * @param context
	 */
	public static void jumpToBrowser(String webUrl, Context context) {
		if (TextUtils.isEmpty(webUrl)) {
			return;
		}
		// Any exception from startActivity, such as no app handling the URL, is caught and
		// ignored, so a bad link just does nothing.
		try {
			Intent intent = new Intent( Intent.ACTION_VIEW,
					Uri.parse(webUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			context.startActivity(intent);

		} catch (Exception e) {

		}
	}

	/**
	 * Returns false without starting anything when the path is missing, is a directory or is an
	 * empty file. Otherwise it starts the installer and returns true.
	 */
	public static boolean installNormal(Context context, String filepath ) {

		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(filepath);
		if(file.exists() && file.isFile() && file.length() > 0){
			// From API 24 a file URI may not leave the app: the APK goes as a content URI with a read
			// grant, as in installApk.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				i.setDataAndType(FileProvider.getUriForFile(context, "com.myron.educationcph.fileprovider", file), "application/vnd.android.package-archive");
				i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				i.setDataAndType(Uri.parse("file://" + filepath), "application/vnd.android.package-archive");
			}
			// The installer may be started from a non-activity context, which needs a new task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike installNormal, this does not check the file first and returns nothing; the caller
	 * cannot tell whether the installer opened.
	 */
	public static void installApk(Context context, String strFilePath) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 判读版本是否在7.0以上
			//参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3 共享的文件
			Uri apkUri = FileProvider.getUriForFile(context, "com.myron.educationcph.fileprovider", new File(strFilePath));
			//添加这一句表示对目标应用临时授权该Uri所代表的文件
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(new File(strFilePath)), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// The installer starts only when some activity resolves the intent, so no
		// ActivityNotFoundException reaches the caller.
		if(context.getPackageManager().queryIntentActivities(intent, 0).size() > 0){
			context.startActivity(intent);
		}
		
	}

	/**
	 * 打电话
	 * @param context
	 * @param telphone
	 */
	public static void callTelphone(Context context, String telphone) {
		// ACTION_CALL dials at once rather than opening the dialer, so the app needs the
		// CALL_PHONE permission. Failures here are not caught.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:" + telphone));
		context.startActivity(intent);
	}

	/**
	 * 获取当前APP的版本号
	 * @param ctx
	 * @return
	 */
	public static String getVersion(Context ctx) {
		try {
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			// Any lookup failure yields an empty string; getVersionCode yields 0 in the same case.
			return "";
		}
	}
	/**
	 * 获取当前APP的版本号
	 * @param ctx
	 * @return
	 */
	public static int getVersionCode(Context ctx) {
		try {
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 判断当前的网络状态
	 * @param ctx
	 * @return
	 */
	public static boolean currentNetState(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, and the call below throws inside the try, so the
		// method returns false.
		NetworkInfo network = manager.getActiveNetworkInfo();
		try {
			boolean netState = network.isAvailable();
			if (netState) {
				Log.i("通知", "当前的网络连接可用");
			} else {
				Log.i("通知", "当前的网络连接不可用");
			}
			return netState;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * 判读当前的网络状态是否可用
	 * @param ctx
	 * @return
	 */
	public static boolean netState(Context ctx) {
		// Behaves exactly like currentNetState.
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		try {
			boolean netState = network.isAvailable();
			if (netState) {
				Log.i("通知", "当前的网络连接可用");
			} else {
				Log.i("通知", "当前的网络连接不可用");
			}
			return netState;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 获得meta-data参数
	 * @param context
	 * @param name
	 * @return
	 */
	public static String getMetaValue(Context context, String name) {
		// Stays null when context or name is null, when the app has no meta-data bundle, or when
		// the key is absent or not a string.
		String secretKey = null;
		if (context != null && name != null) {
			try {
				ApplicationInfo applicationInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle bundle = null;
				if (applicationInfo != null) {
					bundle = applicationInfo.metaData;
				}
				if (bundle != null) {
					secretKey = bundle.getString(name);
				}
			} catch (PackageManager.NameNotFoundException e) {
				secretKey = null;
			}
		}
		return secretKey;
	}

	/**
	 * 判读是不是电话号码
	 * @param phoneNum
	 * @return
	 */
	public static boolean isAvailablePhone(String phoneNum) {
		// For example, "+86 138 0000 0000" loses its spaces, giving "+8613800000000", then loses
		// "+86", giving "13800000000". A null number is checked as an empty string.
		String numStr = "";
		if(phoneNum != null) {
			numStr = phoneNum.replace(" ", "");
			if (numStr.startsWith("+86")) {
				numStr = numStr.substring(3);
			} else if (numStr.startsWith("86")) {
				numStr = numStr.substring(2);
			}
		}
		return StringUtils.isAvailablePhoneNumber(numStr);
	}

}
