// Stand-in for the cloudroom video SDK (native library not available): init options.
package com.qualerex.cloudroomvideosdk.model;

public class SdkInitDat {
	public boolean noQueue;
	public boolean noCall;
}
