// Stand-in for the cloudroom video SDK (native library not available): frame formats.
package com.qualerex.cloudroomvideosdk.model;

public enum VIDEO_FORMAT {
	VFMT_YUV420P(0), VFMT_ARGB32(1);

	private final int value;

	VIDEO_FORMAT(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	public static VIDEO_FORMAT valueOf(int i) {
		for (VIDEO_FORMAT f : values()) {
			if (f.value == i)
				return f;
		}
		return VFMT_YUV420P;
	}
}
