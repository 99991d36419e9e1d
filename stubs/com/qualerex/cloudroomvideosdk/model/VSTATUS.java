// Stand-in for the cloudroom video SDK (native library not available): camera status.
package com.qualerex.cloudroomvideosdk.model;

public enum VSTATUS {
	VCLOSE, VOPEN, VOPENING
}
