// Stand-in for the cloudroom video SDK (native library not available): microphone status.
package com.qualerex.cloudroomvideosdk.model;

public enum ASTATUS {
	ACLOSE, AOPEN, AOPENING
}
