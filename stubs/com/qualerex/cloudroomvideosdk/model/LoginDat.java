// Stand-in for the cloudroom video SDK (native library not available): login parameters.
package com.qualerex.cloudroomvideosdk.model;

public class LoginDat {
	public String nickName;
	public String privAcnt;
	public String authAcnt;
	public String authPswd;
}
