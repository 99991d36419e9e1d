package com.dralarex.educationcph.ui.activity;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.dralarex.educationcph.ui.custom.CustomDialog;

/**
 * Base of the module's screens, with a loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {

	private Dialog mLoadingDialog;

	public void showLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = CustomDialog.getProgressDialog(this, null, null);
		}
		mLoadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
