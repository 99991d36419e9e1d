/*
 * Static helpers that build dialogs on a given activity. One progress dialog is tracked at a time,
 * together with the activity that opened it. hideProcessDialog acts only for that same activity.
 * The confirm and message dialogs share the builder from messageDialog. The input dialog swaps in
 * its own OK handler after show so it can stay open.
 */
package com.dradaren.wnvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

/**
 * Progress, confirm, message and input dialogs of the meeting screens.
 */
final class UITool {
    /**
     * Both fields are null when no progress dialog is up; the activity reference is kept until the
     * dialog is hidden.
     */
    private static Dialog mProcessDialog = null;
    private static Activity mProcessActivity = null;

    public interface ConfirmDialogCallback {
        void onOk();

        void onCancel();
    }

    public interface InputDialogCallback {
        /** Returns true when the input is accepted and the dialog may close. */
        boolean onInput(String inputString);

        void onCancel();
    }

    private UITool() {
    }

    public static void showProcessDialog(Activity activity, String text) {
        // Passing the stored owner closes any earlier dialog, so a new one always replaces it,
        // whichever activity opened it.
        hideProcessDialog(mProcessActivity);
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(text);
        // Back does not close it; only hideProcessDialog from the owning activity does.
        dialog.setCancelable(false);
        dialog.show();
        mProcessDialog = dialog;
        mProcessActivity = activity;
    }

    public static void hideProcessDialog(Activity activity) {
        // Compared by reference: a call from another activity, or when nothing is showing, does
        // nothing.
        if (mProcessDialog != null && mProcessActivity == activity) {
            mProcessDialog.dismiss();
            mProcessDialog = null;
            mProcessActivity = null;
        }
    }

    /** OK calls onOk; Cancel and the Back key call onCancel. */
    public static void showConfirmDialog(Activity activity, String text, final ConfirmDialogCallback callback) {
        // Adds Cancel to the shared builder; a button click dismisses rather than cancels, so
        // onCancel runs once per close.
        messageDialog(activity, text, callback)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    /** OK calls onOk; the Back key calls onCancel. */
    public static void showMessageDialog(Activity activity, String text, final ConfirmDialogCallback callback) {
        messageDialog(activity, text, callback).show();
    }

    /**
     * The Back key cancels the dialog, which reaches the OnCancelListener; OK dismisses it after
     * calling onOk.
     */
    private static AlertDialog.Builder messageDialog(Activity activity, String text, final ConfirmDialogCallback callback) {
        return new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onOk();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                });
    }

    /** OK closes the dialog only when callback.onInput returns true; Cancel and Back call onCancel. */
    public static void showInputDialog(Activity activity, String title, String hint, String text, int maxLength,
                                       final InputDialogCallback callback) {
        final EditText editText = new EditText(activity);
        editText.setHint(hint);
        // The length filter caps typing and also the preset text applied on the next line.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setText(text);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
        // getButton works only after show(); this listener replaces the automatic dismiss, so OK
        // closes the dialog only when onInput returns true.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback.onInput(editText.getText().toString()))
                    dialog.dismiss();
            }
        });
    }
}
