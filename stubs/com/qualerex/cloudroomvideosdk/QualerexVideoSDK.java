// Stand-in for the cloudroom video SDK entry (native library and meeting server not available): keeps init state and the server address.
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.util.Log;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.SDK_LOG_LEVEL_DEF;
import com.qualerex.cloudroomvideosdk.model.SdkInitDat;

public class QualerexVideoSDK {
	private static final String TAG = "QualerexVideoSDK";
	private static final QualerexVideoSDK mInstance = new QualerexVideoSDK();
	private Context mContext = null;
	private String mServerAddr = "";

	public static QualerexVideoSDK getInstance() {
		return mInstance;
	}

	/**
	 * initDat is ignored and NOERR is always returned, whereas the SDK applies those settings and
	 * can fail to start.
	 */
	public CRVIDEOSDK_ERR_DEF init(Context context, SdkInitDat initDat) {
		mContext = context.getApplicationContext();
		return CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
	}

	public boolean isInitSuccess() {
		return mContext != null;
	}

	Context getContext() {
		return mContext;
	}

	/**
	 * This stub gives a fixed text rather than an SDK version number.
	 */
	public String GetQualerexVideoSDKVer() {
		return "stand-in";
	}

	public void setServerAddr(String serverAddr) {
		mServerAddr = serverAddr;
	}

	String getServerAddr() {
		return mServerAddr;
	}

	public void writeLog(SDK_LOG_LEVEL_DEF level, String msg) {
		switch (level) {
			case SDKLEVEL_DEBUG: Log.d(TAG, msg); break;
			case SDKLEVEL_INFO: Log.i(TAG, msg); break;
			case SDKLEVEL_WARN: Log.w(TAG, msg); break;
			default: Log.e(TAG, msg); break;
		}
	}
}
