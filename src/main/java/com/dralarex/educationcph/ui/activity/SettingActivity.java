/*
 * Loads the user's profile from TrainingController, fills the form with it, lets the user replace
 * the avatar by camera or gallery followed by a system crop, and posts the edited fields back.
 * Control runs onCreate, initUi, initData and then getMineData, whose callback stores mMineEntity
 * and calls initUiWithData. The avatar chain runs from the menu item to a picture intent, then to
 * the crop result in onActivityResult, then to saveBitmap, which leaves a file path in imgPath for
 * submit. mMineEntity and imgPath are the state that both submit and the back-button change check
 * read.
 */
package com.dralarex.educationcph.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.MineEntity;
import com.dralarex.educationcph.entity.UserDataEntity;
import com.dralarex.educationcph.ui.adapter.PopMenuAdapter;
import com.dralarex.educationcph.ui.custom.CustomDialog;
import com.dralarex.educationcph.ui.custom.MenuPopWindows;
import com.dralarex.educationcph.ui.custom.PopMenuItem;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.PictureTools;
import com.dralarex.educationcph.util.StringUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

/**
 * 个人设置
 */
public class SettingActivity extends BaseActivity {
	/**
	 * Profile screen. On submit it sends the name, phone, mail and avatar path; the account and
	 * company come from the loaded data.
	 */
	private ImageView iv_userHead;
	private TextView tv_userName;
	private TextView tv_userCom;
	private EditText user_account;
	private TextView et_userName;
	private EditText et_userMail;
	private EditText et_userPhone;
	private Button btn_summit;

	private PopMenuAdapter popAdapter;
	private MenuPopWindows mMenuWindows;

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		}
	};
	/**
	 * Set only when the profile load returns a MineEntity; while it is null, dataHasChange reports
	 * no change.
	 */
	private MineEntity mMineEntity;
	/**
	 * Image location handed to the crop step: the camera output target when the photo item is
	 * chosen, or the picked image when the gallery returns.
	 */
	private Uri mUri;
	/**
	 * Progress dialog shown before each network call and dismissed first in its callback.
	 */
	private Dialog dialog;

	/** 个人数据改变时的头像（saveBitmap返回的路径）*/
	private String imgPath;
	/** 头像的Bitmap*/
	private Bitmap headBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		initTitleBar(1,R.string.common_set,-1);
		dialog = CustomDialog.getProgressDialog(this, null, null);

		findViewById(R.id.rl_title_bar_left).setOnClickListener(this);
		
		iv_userHead = (ImageView) findViewById(R.id.iv_userHead);
		iv_userHead.setOnClickListener(this);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		tv_userCom = (TextView) findViewById(R.id.tv_userCom);
		et_userName = (TextView) findViewById(R.id.et_userName);
		et_userPhone = (EditText) findViewById(R.id.et_userPhone);
		et_userMail = (EditText) findViewById(R.id.et_userMail);
		user_account = (EditText) findViewById(R.id.user_account);
		btn_summit = (Button) findViewById(R.id.btn_summit);
		btn_summit.setOnClickListener(this);

		// The two entries are matched by their string resource id in the item click handler below,
		// so each resource id doubles as the action to run.
		popAdapter = new PopMenuAdapter(this);
		popAdapter.add(new PopMenuItem(R.string.from_photo));
		popAdapter.add(new PopMenuItem(R.string.from_gallery));

		RelativeLayout menu = (RelativeLayout) View.inflate(this, R.layout.custom_menu_right, null);
		ListView list = (ListView) menu.findViewById(R.id.lv_dialog);
		LinearLayout cancelLayout = (LinearLayout) menu.findViewById(R.id.cancel_for_popmenu);

		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mMenuWindows.dismiss();
			}
		});
		list.setAdapter(popAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PopMenuItem item = (PopMenuItem) parent.getItemAtPosition(position);
				item.change();
				int res = item.getResId();
				if (res == R.string.from_photo) {
					// The camera helper returns the Uri the photo will be written to; it must be
					// kept because the camera result is cropped from mUri, not from the returned
					// Intent.
					mUri = PictureTools.taskCameraPhoto2(SettingActivity.this, 13);
				} else if (res == R.string.from_gallery) {
					PictureTools.pickGallery(SettingActivity.this, 12);
				}
				mMenuWindows.dismiss();
			}
		});
		// Created after the listeners because they only read mMenuWindows when clicked, by which
		// time this assignment has run.
		mMenuWindows = new MenuPopWindows(this, menu);
	}

	@Override
	void initData() {
		getMineData();
	}

	private void openMenuWindow() {
		// Anchored on the title view, aligned top right, with a vertical offset of 12 pixels.
		mMenuWindows.showAtLocation((View) findViewById(R.id.tv_main_title),
				Gravity.RIGHT | Gravity.TOP, 0, 12);
	}
	
	/**
	 * 获取个人信息
	 */
	private void getMineData() {
		// Without a network the screen closes at once, since the form has nothing to show without
		// the profile.
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().getMineData(new SimpleCallback() {
				@Override
				public void onCallback(Object obj) {
					dialog.dismiss();
					if (obj != null) {
						if (obj instanceof JsonResultEntity) {
							JsonResultEntity entity = (JsonResultEntity) obj;
							// Code "601" logs the user out, and the server message is still
							// toasted after that.
							if(entity.getCode().equals("601")){
								//重新登录
								userOut();
							}
							ToastUtil.showShortToast(mContext, entity.getMessage().toString());
						} else if (obj instanceof MineEntity) {
							mMineEntity = (MineEntity) obj;
							initUiWithData();
						}
					} else {
						// A null reply is treated as a network or server failure and closes the
						// screen.
						ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
						finish();
					}
				}
			});
		} else {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
			finish();
		}
	}
	
	/**
	 * Checks the name first and then the phone, stopping at the first failure with a toast; mail
	 * is not checked, so an empty mail is sent as it is.
	 */
	private void submit() {
		String userName = et_userName.getText().toString();
		String phoneNumber = et_userPhone.getText().toString();
		if (userName == null || "".equals(userName)) {
			ToastUtil.showShortToast(mContext, "姓名不能为空");
		} else if(!StringUtils.isAvailablePhoneNumber(phoneNumber)) {
			ToastUtil.showShortToast(this, "请输入有效的手机号码");
		} else {
			UserDataEntity data = new UserDataEntity();
			data.setRealname(userName);
			data.setSex(11);
			data.setCellphone(phoneNumber);
			data.setMail(et_userMail.getText().toString());
			//头像保存后的本地路径
			data.setHeadPicpath(imgPath);
			Log.e("info", "headimg==="+imgPath);
			Log.e("info", "data==="+data.toString());
			updateMineData(data);
		}
	}
	
	/**
	 * 个人资料修改接口
	 */
	private void updateMineData(UserDataEntity data) {
		// Any non-null reply that is not a JsonResultEntity counts as success: the screen returns
		// RESULT_OK to its caller and closes. Failures keep the screen open, so the edits are not
		// lost.
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().updateMineData(data, new SimpleCallback() {
				@Override
				public void onCallback(Object obj) {
					dialog.dismiss();
					if (obj != null) {
						if (obj instanceof JsonResultEntity) {
							JsonResultEntity entity = (JsonResultEntity) obj;
							if (entity.getCode().equals("601")) {
								//重新登录
								userOut();
							}
							ToastUtil.showShortToast(mContext, entity.getMessage().toString());
						} else {
							ToastUtil.showShortToast(mContext, "修改成功");
							//页面更新
							setResult(RESULT_OK);
							finish();
						}
					} else {
						ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
					}
				}
			});
		} else {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
		}
	}

	private void initUiWithData() {
		// A reply without a user leaves the form empty.
		if (mMineEntity != null && mMineEntity.getUser() != null) {
			tv_userName.setText(mMineEntity.getUser().getRealname());
			// The name goes to both the header and the field; submit and dataHasChange read only
			// the field.
			et_userName.setText(mMineEntity.getUser().getRealname());
			tv_userCom.setText(mMineEntity.getUser().getOrgName());
			et_userMail.setText(mMineEntity.getUser().getMail());
			et_userPhone.setText(mMineEntity.getUser().getCellphone());
			user_account.setText(mMineEntity.getUser().getName());
			AsyncImageLoaderImpl.loadImage(iv_userHead, mMineEntity.getUser().getHeadPicpath());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_userHead) {
			openMenuWindow();
		} else if (id == R.id.btn_summit) {
			submit();
		} else if (id == R.id.rl_title_bar_left) {
			// Only the title-bar back button asks for confirmation. The positive button closes the
			// screen, and the negative one just dismisses the dialog.
			if (dataHasChange()) {
				new AlertDialog.Builder(this)
						.setTitle("退出").setMessage("您修改了个人信息，退出将取消修改。").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SettingActivity.this.finish();
							}
						}).setNegativeButton("取消", null).show();
			} else {
				finish();
			}
		}
	}

	/**
	 * Compares name, mail and phone with the loaded values and counts any saved avatar path as a
	 * change; the account field is not compared. Example: if the loaded phone "123" is edited to
	 * "124", the phone comparison fails and the method returns true.
	 */
	private boolean dataHasChange() {
		// 个人信息尚未加载成功时，没有可比较的数据
		if (mMineEntity == null || mMineEntity.getUser() == null) {
			return false;
		}
		if (et_userName.getText().toString().equals(mMineEntity.getUser().getRealname())
				&& et_userMail.getText().toString().equals(mMineEntity.getUser().getMail())
				&& et_userPhone.getText().toString().equals(mMineEntity.getUser().getCellphone())
				&& (imgPath == null || "".equals(imgPath))) {
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results, such as a cancelled camera, skip all handling but still reach super.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle;
			switch (requestCode) {
			case PictureTools.REQUEST_CAMERA:
				try {
					bundle = new Bundle();
					// Type 1 asks for a 300x300 square crop.
					generateBundle(1, bundle);
					PictureTools.doCropPhotoSystem(mUri, SettingActivity.this, bundle);
				} catch (Exception e) {
					return;
				}
				break;
			case PictureTools.REQUEST_GALLERY:
				try {
					bundle = new Bundle();
					generateBundle(1, bundle);
					// The gallery Uri replaces mUri before cropping.
					mUri = data.getData();
					PictureTools.doCropPhotoSystem(mUri, SettingActivity.this, bundle);
				} catch (Exception e) {
					return;
				}
				break;
			// A result for request code 1003 closes this screen as well.
			case 1003:
				try {
					finish();
				} catch (Exception e) {
					return;
				}
				break;
			case PictureTools.REQUEST_CROP:
				try {
					// The crop may return the bitmap inline under "data". If it does not, the
					// bitmap is decoded from the stream of the returned Uri. Any exception is
					// swallowed, so imgPath keeps its previous value.
					headBitmap = data.getParcelableExtra("data");
					if (headBitmap==null) {
						Uri uri = data.getData();
						headBitmap = PictureTools.bytesToBitmap(PictureTools.streamToByteArray(
								getContentResolver().openInputStream(Uri.parse(uri.toString()))));
					}
					iv_userHead.setImageBitmap(headBitmap);
					// This saved path is what submit sends and what dataHasChange counts as an
					// avatar change.
					imgPath = PictureTools.saveBitmap(headBitmap, "head");
					Log.e("info", "info==="+imgPath);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}

		try {
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}

	/**
	 * Any crop type other than 1 gives a 360x217 output with a 45:27 aspect; crop_type is stored
	 * in both cases.
	 */
	private void generateBundle(int cropType, Bundle bundle) {
		// 1为头像裁剪尺寸
		if (cropType == 1) {
			bundle.putInt("outputX", 300);
			bundle.putInt("outputY", 300);
			bundle.putInt("aspectX", 1);
			bundle.putInt("aspectY", 1);
		} else {
			bundle.putInt("outputX", 360);
			bundle.putInt("outputY", 217);
			bundle.putInt("aspectX", 45);
			bundle.putInt("aspectY", 27);
		}
		bundle.putInt("crop_type", cropType);
	}
}
