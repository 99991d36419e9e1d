// Stand-in for the cloudroom video SDK (native library not available): a video size.
package com.qualerex.cloudroomvideosdk.model;

public class Size {
	public int width;
	public int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
