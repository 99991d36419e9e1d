/*
 * Login screen that either skips itself or collects a user name and password. onCreate finishes at
 * once when the launch only brought the task forward. It also finishes, going straight to
 * HomeForChangDeActivity and starting push work, when ConfigDao holds a stored user id. Otherwise
 * it requests missing runtime permissions, binds the views, prepares the loading dialog and checks
 * for updates. login() validates both fields and sends them through LoginController; only a
 * successful JsonResultEntity opens the home screen, and every other outcome ends in a toast.
 */
package com.dralarex.educationcph.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.LoginController;
import com.dralarex.educationcph.controller.PushController;
import com.dralarex.educationcph.controller.UpdateController;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 * 
 * @filename LoginActivity
 *
 */
public class LoginActivity extends BaseActivity {
	private EditText et_user;
	private EditText et_pass;
	private RelativeLayout rl_user;
	private RelativeLayout rl_pass;
	private TextView tv_forget;
	private TextView tv_register;
	private Button btn_login;
	private Button btn_register;
	private UpdateController mUpdateController;
	private RelativeLayout rl_forget;
	private long backtime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gwylogin);
		// 如果 Activity 是被带到前台的，则finish
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		// Both -1 (what logout in MineActivity stores) and 0 count as no user; any other id, for
		// example 42, is taken as a stored session and bypasses the form.
		if (ConfigDao.getInstance().getUserId() != -1 && ConfigDao.getInstance().getUserId() != 0) {

			startActivity(new Intent(mContext, HomeForChangDeActivity.class));

			// 启动推送
			PushController.getInstance().startWork();

			// 退出当前Activity
			finish();
			return;
		}

		// Runs each time the login form is created, so permissions refused earlier are asked for again.
		checkPermission();

		initUi();
		initData();

		Intent intent = getIntent();
		// A launch with action "logout" brings the text to show in its "message" extra; any other
		// action shows nothing.
		if("logout".equals(intent.getAction())){
			String message = intent.getStringExtra("message");
			ToastUtil.showLongToast(mContext, message);
		}
		

	}

	private final int REQUEST_PHONE_PERMISSIONS = 0;

	@TargetApi(Build.VERSION_CODES.M)
	void checkPermission() {
		// Below API 23 (M) the list stays empty and nothing is requested. From M on, each of the
		// five permissions not yet granted is added, and all of them go out in one request under
		// REQUEST_PHONE_PERMISSIONS; with none missing, no dialog appears.
		List<String> lackedPermission = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!(checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
				lackedPermission.add(Manifest.permission.CAMERA);
			}

			if (!(checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)) {
				lackedPermission.add(Manifest.permission.CALL_PHONE);
			}

			if (!(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED)) {
				lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			if (!(checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED)) {
				lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}

			if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
				lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (lackedPermission.size() != 0) {
				requestPermissions(lackedPermission.toArray(new String[lackedPermission.size()]),
						REQUEST_PHONE_PERMISSIONS);
			}
		}
	}

	@Override
	void initUi() {
		// Every button and text link, plus the back_tomain view, is routed to this activity's
		// onClick.
		btn_register = (Button) findViewById(R.id.btn_register);
		
		rl_user = (RelativeLayout)findViewById(R.id.rl_user);
		rl_pass = (RelativeLayout)findViewById(R.id.rl_pass);
		et_user = (EditText) findViewById(R.id.et_user);

		et_pass = (EditText) findViewById(R.id.et_pass);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		findViewById(R.id.back_tomain).setOnClickListener(this);
		Log.d("公务员view", et_user.toString());
		// The row behind each field turns white while the field has focus and transparent when
		// focus leaves, marking the active input.
		et_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					rl_user.setBackgroundColor(getResources().getColor(android.R.color.white));
				}else{
					rl_user.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			}
		});
		et_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					rl_pass.setBackgroundColor(getResources().getColor(android.R.color.white));
				}else{
					rl_pass.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			}
		});
		
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);

		btn_register.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
	}

	/**
	 * Runs in onCreate before the user can tap login, so the loading dialog that login() shows and
	 * dismisses is set up first.
	 */
	@Override
	void initData() {
		// 显示进度对话框
		initLoadingDialog(null, null);

		// 检查版本更新
		mUpdateController = new UpdateController(this);
		mUpdateController.checkUpdate(false);

	}

	@Override
	public void onClick(View v) {
		// tv_register and btn_register both open RegisterActivity; back_tomain just finishes this
		// screen.
		switch (v.getId()) {

		case R.id.btn_login:
			// 登录 
			String str="{\"currentTime\":1400077615368,\"direction\":0,\"id\":1,\"latitude\":29.5506,\"longitude\":106.6466}";
			Log.e("info", "str===="+str);
			login();
			break;

		case R.id.tv_forget:
			// 忘记密码
			Intent intentForget = new Intent(mContext, ForgetPasswordActivity.class);
			startActivity(intentForget);
			break;

		case R.id.tv_register:
			Intent intentRegister = new Intent(mContext, RegisterActivity.class);
			startActivity(intentRegister);
			break;
		case R.id.btn_register:
			Intent i = new Intent(mContext, RegisterActivity.class);
			startActivity(i);
			break;
		case R.id.back_tomain:
			finish();
			break;
		}

	}

	/**
	 * 登录操作
	 */
	public void login() {

		// 用户名为空判断
		if (TextUtils.isEmpty(et_user.getText().toString())) {
			ToastUtil.showLongToast(mContext, "用户名不能为空");
			return;
		}

		// 密码为空判断
		if (TextUtils.isEmpty(et_pass.getText().toString())) {
			ToastUtil.showLongToast(mContext, "密码不能为空");
			return;
		}

		// 提交后台登录
		showLoadingDialog();
		// Reached only with both fields non-empty. The loading dialog is dismissed first in the
		// callback on every outcome. A null result means a network or service failure. A
		// JsonResultEntity whose isResult() is false supplies the toast text, and any other result
		// type gets the generic error.
		LoginController.getInstance().login(et_user.getText().toString(), et_pass.getText().toString(),
				new SimpleCallback() {
					@Override
					public void onCallback(Object obj) {
						// 关闭进度对话框
						dismissLoadingDialog();

						// 网络或服务出错
						if (obj == null) {
							ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
						} else {

							// 服务器返回结果
							if (obj instanceof JsonResultEntity) {

								JsonResultEntity res = (JsonResultEntity) obj;
								if (res.isResult()) {

									Intent i = new Intent(mContext, HomeForChangDeActivity.class);
									startActivity(i);

									finish();
								} else {
									ToastUtil.showLongToast(mContext, res.getMessage().toString());
								}
							}
							// 未知返回
							else {
								ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen; false is returned for every key, so this method never
		// reports the event as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	private boolean backToBg() {
		// Starts the HOME category with NEW_TASK, which shows the launcher and leaves this task in
		// the background; it always returns true.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		return true;
	}

}
