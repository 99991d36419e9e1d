/*
 * Sets up the title bar and shows the version text, read once through AppUtils when the screen is
 * created. It has no other controls, so its click handler does nothing.
 */
package com.dralarex.educationcph.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralarex.educationcph.util.AppUtils;
import com.myron.educationcph.R;

/**
 * 关于页面: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		// common_back is not -1, so the back button shows; -1 on the right hides the right button.
		initTitleBar(R.string.common_back, R.string.about, -1);
	}

	@Override
	void initData() {
		((TextView) findViewById(R.id.tv_version)).setText("V" + AppUtils.getVersion(mContext));
	}

	@Override
	public void onClick(View v) {
	}
}
