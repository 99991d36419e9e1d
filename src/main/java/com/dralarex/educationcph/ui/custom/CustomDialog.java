package com.dralarex.educationcph.ui.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The module's dialogs.
 */
public class CustomDialog {

	/** Reported to the listener by the left button. */
	public static final int BUTTON_LEFT = 12345;
	/** Reported to the listener by the right button. */
	public static final int BUTTON_RIGHT = 54321;

	/**
	 * A message dialog with a left button (left out when leftText is null) and a right button; each
	 * reports the returned dialog and its code to the listener.
	 */
	public static Dialog creatCustomDialog(Context context, String title, String message, String leftText,
			String rightText, final DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
		if (leftText != null) {
			builder.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onClick(dialog, BUTTON_LEFT);
				}
			});
		}
		builder.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(dialog, BUTTON_RIGHT);
			}
		});
		return builder.create();
	}

	public static ProgressDialog getProgressDialog(Context context, String title, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		return dialog;
	}
}
