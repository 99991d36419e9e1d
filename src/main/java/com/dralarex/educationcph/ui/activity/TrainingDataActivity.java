/*
 * Fetches one past class's record through TrainingController and fills four text views and a pass
 * icon from the TrainingDateEntity reply. It uses its own progress dialog rather than the base
 * one, and closes itself when offline or when the reply is null.
 */
package com.dralarex.educationcph.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.TrainingDateEntity;
import com.dralarex.educationcph.ui.custom.CustomDialog;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

/**
 * 培训档案: the record of a past class ("gradeId"), as the history list opens it.
 */
public class TrainingDataActivity extends BaseActivity {

	/**
	 * A separate progress dialog, created in initUi and shown only around the single history
	 * request.
	 */
	private Dialog dialog;
	private TextView tv_grade_name, tv_credit, tv_xueshi, tv_percent;
	private ImageView iv_pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training_data);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(1, R.string.training_data, -1);
		dialog = CustomDialog.getProgressDialog(this, null, null);
		tv_grade_name = (TextView) findViewById(R.id.tv_grade_name);
		tv_credit = (TextView) findViewById(R.id.tv_credit);
		tv_xueshi = (TextView) findViewById(R.id.tv_xueshi);
		tv_percent = (TextView) findViewById(R.id.tv_percent);
		iv_pass = (ImageView) findViewById(R.id.iv_pass);
	}

	@Override
	void initData() {
		// A missing extra gives -1, which is still passed to the controller as the id.
		long gradeId = getIntent().getLongExtra("gradeId", -1);
		// Like the class detail, the page has nothing to show without the record, so it closes.
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().getMyTrainingHistory(gradeId, new SimpleCallback() {
				@Override
				public void onCallback(Object obj) {
					dialog.dismiss();
					// A null reply is treated as a network or service error, so the page shows a
					// toast and closes.
					if (obj == null) {
						ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
						finish();
					} else if (obj instanceof JsonResultEntity) {
						JsonResultEntity jre = (JsonResultEntity) obj;
						// Code 601 logs the user out; any other error code only shows the reply's
						// message and leaves the page open.
						if (jre.getCode().equals("601")) {
							userOut();
						}
						ToastUtil.showShortToast(mContext, jre.getMessage().toString());
					} else if (obj instanceof TrainingDateEntity) {
						TrainingDateEntity data = (TrainingDateEntity) obj;
						tv_grade_name.setText(data.getGradeName());
						tv_credit.setText(data.getMyCredit());
						tv_xueshi.setText(data.getMyXueshi());
						tv_percent.setText(data.getPercent());
						// An isGuradue of 1 selects tg_icon, and any other value selects wtg_icon.
						iv_pass.setImageResource(data.getIsGuradue() == 1 ? R.drawable.tg_icon : R.drawable.wtg_icon);
					}
				}
			});
		} else {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
