package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.myron.educationcph.R;

public class LearningActivity extends BaseActivity {
	private TextView call_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(1, R.string.learning, -1);
		
	}
	@Override
	void initData() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
