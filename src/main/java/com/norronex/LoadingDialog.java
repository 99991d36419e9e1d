/*
 * Builds a loading dialog. The nested Builder collects an optional tip message and two cancel
 * flags, and create() inflates the dialog_loading layout, fills or hides its tip text, and applies
 * the flags to a new LoadingDialog.
 */
package com.norronex;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * Both cancel flags start as true. Each create() call inflates a fresh view and returns a new
     * dialog, so one Builder can make several dialogs with whatever settings it holds at that
     * moment.
     */
    public static class Builder {
        private final Context context;
        private String message;
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            TextView tipText = view.findViewById(R.id.tipTextView);
            // With no message set, the tip view is made GONE, so it takes no space and only the
            // rest of the layout shows.
            if (message != null) {
                tipText.setText(message);
            } else {
                tipText.setVisibility(View.GONE);
            }
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
