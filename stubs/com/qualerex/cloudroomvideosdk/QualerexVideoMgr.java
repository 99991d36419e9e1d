// Stand-in for the cloudroom video SDK login manager (meeting server not available): logs in locally and answers through the callbacks.
package com.qualerex.cloudroomvideosdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;

import java.util.ArrayList;

public class QualerexVideoMgr {
	private static final QualerexVideoMgr mInstance = new QualerexVideoMgr();
	private final ArrayList<CRMgrCallback> mCallbacks = new ArrayList<>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private String mUserID = null;

	public static QualerexVideoMgr getInstance() {
		return mInstance;
	}

	public void registerCallback(CRMgrCallback callback) {
		if (!mCallbacks.contains(callback))
			mCallbacks.add(callback);
	}

	public void unregisterCallback(CRMgrCallback callback) {
		mCallbacks.remove(callback);
	}

	/**
	 * With init done and a server address set, any non-empty account and password are accepted
	 * with no server check, whereas the SDK checks them with its server.
	 */
	public void login(final LoginDat loginDat) {
		final CRVIDEOSDK_ERR_DEF err;
		if (!QualerexVideoSDK.getInstance().isInitSuccess())
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOT_INIT;
		else if (TextUtils.isEmpty(QualerexVideoSDK.getInstance().getServerAddr()))
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NO_SERVERINFO;
		else if (TextUtils.isEmpty(loginDat.authAcnt) || TextUtils.isEmpty(loginDat.authPswd))
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_ANCTPSWD_ERR;
		else
			err = CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR;
		if (err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR) {
			mUserID = loginDat.privAcnt;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (CRMgrCallback cb : new ArrayList<>(mCallbacks)) {
					if (err == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR)
						cb.loginSuccess(loginDat.privAcnt, "");
					else
						cb.loginFail(err, "");
				}
			}
		});
	}

	public void logout() {
		QualerexVideoMeeting.getInstance().exitMeeting();
		mUserID = null;
	}

	String getUserID() {
		return mUserID;
	}
}
