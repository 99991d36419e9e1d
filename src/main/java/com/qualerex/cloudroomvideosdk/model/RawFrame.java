/*
 * Holds one raw video frame with its pixel bytes, size, format and time, and a private getter that
 * reuses the buffer when lengths match.
 */
package com.qualerex.cloudroomvideosdk.model;

public class RawFrame {
    public byte[] dat;
	public int camShowNo;
	public int frameWidth;
	public int frameHeight;
	public VIDEO_FORMAT fmt;
	public long frmTime;

	private byte[] getDat(int len) {
		if (dat == null || dat.length != len) {
			dat = new byte[len];
		}
		return dat;
	}

	private int getFmt() {
		return fmt.value();
	}

	private void setFmt(int fmt) {
		this.fmt = VIDEO_FORMAT.valueOf(fmt);
	}
}
