package com.dralarex.educationcph.ui.custom;

/**
 * One entry of a pop-up menu: its text resource and whether it was picked.
 */
public class PopMenuItem {

	private final int resId;
	private boolean checked;

	public PopMenuItem(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}

	/** Toggles the picked state. */
	public void change() {
		checked = !checked;
	}
}
