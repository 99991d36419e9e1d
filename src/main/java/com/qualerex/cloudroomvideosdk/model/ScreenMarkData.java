/*
 * Carries one screen mark: a user ID and number, a byte sequence of mouse positions, and a colour
 * kept as an Android ARGB int.
 */
package com.qualerex.cloudroomvideosdk.model;

import android.graphics.Color;

public class ScreenMarkData {
	public String userID;
	public short useridSN;
	public byte[] mousePosSeq;
	public int color;

	private void setBGRColor(int color) {
		// Input is BGR: 0x123456 becomes red 0x56, green 0x34, blue 0x12; getBGRColor reverses
		// this with full alpha.
		this.color = Color.rgb(color & 0xFF, (color >> 8 ) & 0xFF, (color >> 16) & 0xFF);
	}

	private int getBGRColor() {
		return  0xFF000000 | ((color>>16) & 0xFF) | (((color>>8) & 0xFF)<<8) |(((color)&0xFF)<<16);
	}

	private String ScreenMarkData_getUserID() {
		return userID;
	}

	private void ScreenMarkData_setUserID(String userID) {
		this.userID = userID;
	}

	private short ScreenMarkData_getUseridSN() {
		return useridSN;
	}

	private void ScreenMarkData_setUseridSN(short useridSN) {
		this.useridSN = useridSN;
	}
	
	private byte[] getMousePosSeq(int len) {
		mousePosSeq = new byte[len];
		return mousePosSeq;
	}
}
