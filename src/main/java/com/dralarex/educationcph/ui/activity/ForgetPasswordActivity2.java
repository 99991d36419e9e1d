/*
 * Runs a two-step password reset screen. The first button checks the name and phone, asks
 * RegisterController to send a code, keeps the code returned in the response, and starts a
 * 60-second cooldown on the button. The second button compares the typed phone and code with those
 * kept values before calling changPwd. The requested phone and the returned code live in fields
 * shared by both click branches, so a reset only passes after a code request has succeeded. On
 * success the server message is shown and the activity closes.
 */
package com.dralarex.educationcph.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.RegisterController;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.YanZhengEntity;
import com.dralarex.educationcph.util.JsonUtils;
import com.dralarex.educationcph.util.StringUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

public class ForgetPasswordActivity2 extends BaseActivity {

	private TextView getYanZheng;
	private TextView tv_reset_password;
	private EditText et_contactPhone;
	private EditText et_yanzheng;
	/**
	 * Phone from the most recent code request. It is set before validation, so even a request
	 * rejected by the checks below overwrites it.
	 */
	private String cellphones;
	/**
	 * Code parsed from a successful code response. It stays null until one arrives.
	 */
	String yanzheng;
	private EditText ed_true_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_forget2);
		initUi();
		initData();
	}
	@Override
	void initUi() {
		initTitleBar(1, R.string.forget_p, -1);
	}

	@Override
	void initData() {
		ed_true_name=(EditText) findViewById(R.id.et_true_name);
		et_contactPhone = (EditText) findViewById(R.id.et_contactPhone);
		et_yanzheng = (EditText) findViewById(R.id.et_yanzheng);
		getYanZheng = (TextView) findViewById(R.id.getYanZheng);
		tv_reset_password = (TextView) findViewById(R.id.tv_reset_password);
		getYanZheng.setOnClickListener(this);
		tv_reset_password.setOnClickListener(this);
		initLoadingDialog(null, null);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getYanZheng:
			String trueName = ed_true_name.getText().toString().trim();
			String phone = et_contactPhone.getText().toString().trim();
			cellphones=phone;
			if (TextUtils.isEmpty(trueName)) {
				ToastUtil.showShortToast(mContext, "真实姓名不能为空");
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showShortToast(mContext, "手机号码不能为空");
				return;
			}
			if(!StringUtils.isMobileNo(phone)){
				ToastUtil.showShortToast(mContext, "手机号码格式不对");
				return;
			}
			 showLoadingDialog();
			 // Every callback path dismisses the loading dialog first, including the null result
			 // that stands for a network or service error.
			 RegisterController.getInstance().getFindPwdSeccode(trueName,phone,new SimpleCallback() {
				
				@Override
				public void onCallback(Object result) {
					dismissLoadingDialog();
					if (null == result) {
						ToastUtil.showLongToast(mContext,R.string.tip_network_or_service_error);
					} else if (result instanceof JsonResultEntity) {
						JsonResultEntity bean = (JsonResultEntity) result;
						if (!bean.isResult()) {
							ToastUtil.showShortToast(mContext, (String)bean.getMessage());
						} else {
								// The message payload is re-serialized to JSON and parsed into
								// YanZhengEntity to pull out the code string.
								YanZhengEntity yan = JsonUtils.jsonToBean(
										JsonUtils.toJson(bean.getMessage()), YanZhengEntity.class);
								yanzheng=yan.getMessage();
						}
					}
				}
			});
			// The timer starts as soon as the request is sent, not when the callback arrives, so
			// the button is locked for the full minute even if the request fails.
			time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
			time.start();// 开始计时
			break;

		case R.id.tv_reset_password:
			String resetPhone = et_contactPhone.getText().toString().trim();
			String code = et_yanzheng.getText().toString().trim();
			// Rejects the reset if the phone field was changed after the code was requested.
			if(!resetPhone.equals(cellphones)){
				ToastUtil.showShortToast(mContext, "手机号码错误");
				return;
			}
			// While yanzheng is null this equals check is false, so no reset is attempted before a
			// code response has succeeded.
			if(!code.equals(yanzheng)){
				ToastUtil.showShortToast(mContext, "验证码不正确");
				return;
			}
			showLoadingDialog();
			RegisterController.getInstance().changPwd(resetPhone,
					new SimpleCallback() {
						@Override
						public void onCallback(Object result) {
							dismissLoadingDialog();
							if (null == result) {
								ToastUtil
										.showLongToast(mContext,
												R.string.tip_network_or_service_error);
							} else if (result instanceof JsonResultEntity) {
								JsonResultEntity bean = (JsonResultEntity) result;
								if (!bean.isResult()) {
									ToastUtil.showShortToast(mContext,
											(String) bean.getMessage());
								} else {
									YanZhengEntity yan = JsonUtils.jsonToBean(
											JsonUtils.toJson(bean.getMessage()),
											YanZhengEntity.class);
									goback(yan.getMessage());
								}
							}
						}
					});
			break;

		default:
			break;
		}
		
	}
	/**
	 * Uses the application context for the toast because finish() closes this activity right
	 * after.
	 */
	private void goback(String  str) {
		ToastUtil.showShortToast(getApplicationContext(), str);
		finish();
		
	}
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getYanZheng.setTextColor(getResources().getColor(R.color.red));
			getYanZheng.setText("重新获取");
			getYanZheng.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getYanZheng.setClickable(false);
			getYanZheng.setTextColor(
					getResources().getColor(R.color.gray_9A9A9A));
			// Integer division floors the value, so 59,400 ms left shows as 59.
			getYanZheng.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}
	}
	/**
	 * Replaced with a new timer on each code request.
	 */
	private TimeCount time;
}
