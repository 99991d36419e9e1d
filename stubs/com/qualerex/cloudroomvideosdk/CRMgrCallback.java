// Stand-in for the cloudroom video SDK (native library not available): login events, overridden as needed.
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;

public class CRMgrCallback {
	public void loginSuccess(String userID, String cookie) {
	}

	public void loginFail(CRVIDEOSDK_ERR_DEF sdkErr, String cookie) {
	}

	public void lineOff(CRVIDEOSDK_ERR_DEF sdkErr) {
	}
}
