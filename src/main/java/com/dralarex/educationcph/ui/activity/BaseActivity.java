package com.dralarex.educationcph.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.ui.custom.CustomDialog;
import com.myron.educationcph.R;

/**
 * Base of the module's screens: the shared title bar, a loading dialog and the forced logout.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

	/** The screen itself; adapters dispatch on its class. */
	protected Context mContext;

	private Dialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	abstract void initUi();

	abstract void initData();

	/**
	 * Title bar from resources. A left value of -1 hides the back button (any other value shows it);
	 * a right value that is not a string resource hides the right button.
	 */
	void initTitleBar(int leftRes, int titleRes, int rightRes) {
		initTitleBar(leftRes, titleRes > 0 ? getString(titleRes) : null, rightRes);
	}

	void initTitleBar(int leftRes, String title, int rightRes) {
		View left = findViewById(R.id.rl_title_bar_left);
		if (left != null) {
			left.setVisibility(leftRes == -1 ? View.GONE : View.VISIBLE);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		TextView tvTitle = (TextView) findViewById(R.id.tv_main_title);
		if (tvTitle != null && title != null) {
			tvTitle.setText(title);
		}
		View right = findViewById(R.id.rl_title_bar_right);
		if (right != null) {
			if (rightRes > 0) {
				right.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_title_bar_right)).setText(rightRes);
				right.setOnClickListener(this);
			} else {
				right.setVisibility(View.GONE);
			}
		}
	}

	/** Title bar with a back button and a plain title. */
	void initTitleBar(String title, int rightRes) {
		initTitleBar(1, title, rightRes);
	}

	void initLoadingDialog(String title, String subTitle) {
		if (mLoadingDialog == null) {
			mLoadingDialog = CustomDialog.getProgressDialog(this, title, subTitle);
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
	}

	public void showLoadingDialog() {
		initLoadingDialog(null, null);
		if (!isFinishing() && !mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/** The session ended: forget the user and log in again. */
	public void userOut() {
		ConfigDao.getInstance().setUserId(-1);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		dismissLoadingDialog();
		super.onDestroy();
	}
}
