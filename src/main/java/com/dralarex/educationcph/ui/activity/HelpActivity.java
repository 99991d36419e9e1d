/*
 * Shows the help menu. Tapping one of its three rows opens the FAQ, learning or forgot-password
 * screen, and the row's view id picks which one.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.myron.educationcph.R;

/**
 * 帮助页面
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_help);
		initUi();
		initData();
	}

	/* (non-Javadoc)
	 * @see com.dralarex.educationcph.ui.activity.BaseActivity#initUi()
	 */
	@Override
	void initUi() {
		initTitleBar(1, R.string.help, -1);
		
		// All three rows route to this activity's onClick, which switches on the clicked view's
		// id.
		findViewById(R.id.rl_faq).setOnClickListener(this);
		findViewById(R.id.rl_learning).setOnClickListener(this);
		findViewById(R.id.rl_forget).setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see com.dralarex.educationcph.ui.activity.BaseActivity#initData()
	 */
	@Override
	void initData() {
		
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_faq:
			startActivity(new Intent(mContext, FAQActivity.class));
			break;
		case R.id.rl_learning:
			startActivity(new Intent(mContext, LearningActivity.class));
			break;
		case R.id.rl_forget:
			// Opens ForgetPasswordActivity, not the two-step ForgetPasswordActivity2 screen.
			startActivity(new Intent(mContext, ForgetPasswordActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Only forwards to the superclass, because none of the screens started here is launched for a
	 * result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
