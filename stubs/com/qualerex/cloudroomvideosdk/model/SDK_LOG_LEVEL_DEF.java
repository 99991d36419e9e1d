// Stand-in for the cloudroom video SDK (native library not available): log levels.
package com.qualerex.cloudroomvideosdk.model;

public enum SDK_LOG_LEVEL_DEF {
	SDKLEVEL_DEBUG, SDKLEVEL_INFO, SDKLEVEL_WARN, SDKLEVEL_ERR
}
