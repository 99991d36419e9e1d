/*
 * Profile screen that loads the signed-in user's data and lets them change the head picture or log
 * out. initData fetches the profile and the unread message count through TrainingController, and
 * their callbacks fill the views. In those callbacks a JsonResultEntity stands for a server error,
 * and code "601" also calls userOut(). Tapping the head image opens a two-item menu. The camera or
 * gallery result returns to onActivityResult, passes through a 1:1 crop, is saved locally and is
 * uploaded with updateMineData. mUri, mMineEntity, imgPath and headBitmap carry state between
 * these steps.
 */
package com.dralarex.educationcph.ui.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.LoginController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.dao.ConfigDao;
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
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

public class MineActivity extends BaseActivity {

	private RelativeLayout rl_training_class;
	private RelativeLayout rl_message;
	private RelativeLayout rl_collect;
	private RelativeLayout rl_setting;
	private RelativeLayout rl_help;
	private RelativeLayout rl_about;
	private RelativeLayout rl_out;
	private Button btn_out;
	private ImageView user_head;
	private TextView user_name;
	private TextView user_title;
	private TextView tv_study_time;
	/**
	 * Last profile from getMineData, null until that call succeeds; initUiWithData reads it and
	 * submit copies its user fields into the upload.
	 */
	private MineEntity mMineEntity;

	private Dialog dialog;
	private TextView message_unread_count;
	/**
	 * Image Uri for the picture flow: set from the camera helper when that menu item is chosen or
	 * replaced by the gallery result, then handed to the crop step.
	 */
	private Uri mUri;

	private PopMenuAdapter popAdapter;
	private MenuPopWindows mMenuWindows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);

		initUi();
		initData();
	}

	@Override
	void initUi() {
		// Shown around getMineData and updateMineData and dismissed first in each of their
		// callbacks.
		dialog = CustomDialog.getProgressDialog(this, null, null);
		user_head = (ImageView) findViewById(R.id.user_head);
		user_head.setOnClickListener(this);
		user_name = (TextView) findViewById(R.id.user_name);
		user_title = (TextView) findViewById(R.id.user_title);
		tv_study_time = (TextView) findViewById(R.id.tv_study_time);
		findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
		rl_training_class = (RelativeLayout) findViewById(R.id.rl_training_class);
		rl_message = (RelativeLayout) findViewById(R.id.rl_message);
		rl_collect = (RelativeLayout) findViewById(R.id.rl_collect);
		rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
		rl_out = (RelativeLayout) findViewById(R.id.rl_out);
		rl_help = (RelativeLayout) findViewById(R.id.rl_help);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		btn_out = (Button) findViewById(R.id.btn_out);
		btn_out.setOnClickListener(this);
		rl_training_class.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		rl_collect.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_out.setOnClickListener(this);
		rl_help.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		message_unread_count = (TextView) findViewById(R.id.message_unread_count);

		// 默认将菜单添加
		popAdapter = new PopMenuAdapter(this);
		// The click handler matches each item by its string resource id, so the order here only
		// sets the display order.
		popAdapter.add(new PopMenuItem(R.string.from_photo));
		popAdapter.add(new PopMenuItem(R.string.from_gallery));

		RelativeLayout menuLayout = (RelativeLayout) View.inflate(this, R.layout.custom_menu_right, null);
		final ListView menuListView = (ListView) menuLayout.findViewById(R.id.lv_dialog);
		LinearLayout cancel = (LinearLayout) menuLayout.findViewById(R.id.cancel_for_popmenu);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMenuWindows.dismiss();
			}
		});
		menuListView.setAdapter(popAdapter);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PopMenuItem item = (PopMenuItem) parent.getItemAtPosition(position);
				item.change();
				int resId = item.getResId();
				// Camera uses request code 13 and gallery 12; the Uri the camera helper returns is
				// kept in mUri for the later crop.
				if (resId == R.string.from_photo) {
					mUri = PictureTools.taskCameraPhoto2(MineActivity.this, 13);
				} else if (resId == R.string.from_gallery) {
					PictureTools.pickGallery(MineActivity.this, 12);
				}
				mMenuWindows.dismiss();
			}
		});
		mMenuWindows = new MenuPopWindows(this, menuLayout);
	}

	private void openMenuWindow() {
		// Anchored to the title view at the top right, 12 pixels down.
		mMenuWindows.showAtLocation((View) findViewById(R.id.tv_main_title), Gravity.RIGHT | Gravity.TOP, 0, 12);
	}

	@Override
	void initData() {
		// Both requests are started back to back; neither waits for the other's callback.
		getMineData();
		getInfoUnReadCount();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_head:
			openMenuWindow();
			break;
		case R.id.iv_title_bar_left:
			finish();
			break;
		case R.id.rl_training_class:
			startActivity(new Intent(mContext, MyTrainingActivity.class));
			break;
		case R.id.rl_message:
			startActivityForResult(new Intent(mContext, InfoCenterActivity.class), 1010);
			break;
		case R.id.rl_collect:
			startActivity(new Intent(mContext, MyCollectActivity.class));
			break;
		case R.id.rl_help:
			startActivity(new Intent(mContext, HelpActivity.class));
			break;
		case R.id.rl_setting:
			// Started for a result with 1009, which onActivityResult answers by reloading the
			// profile.
			startActivityForResult(new Intent(mContext, SettingActivity.class), 1009);
			break;
		case R.id.btn_out:
		// Both views share this case; only the confirm button starts logout, and cancel just
		// closes the dialog.
		case R.id.rl_out:
			new AlertDialog.Builder(this).setTitle("退出").setMessage("确定退出？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A non-null JsonResultEntity carries a server error. Any other
							// non-null object means success: the user id goes back to -1, which
							// the login screen reads as logged out, and the cookie is replaced.
							// HomeForChangDeActivity is then opened with CLEAR_TOP and action
							// "logout", and obj.toString() goes in as the message.
							LoginController.getInstance().logout(new SimpleCallback() {
								@Override
								public void onCallback(Object obj) {
									if (obj != null) {

										// 服务器返回错误信息
										if (obj instanceof JsonResultEntity) {

											JsonResultEntity res = (JsonResultEntity) obj;
											ToastUtil.showLongToast(mContext, res.getMessage().toString());
										}
										// 退出成功
										else {
											ConfigDao.getInstance().setUserId(-1);
											ConfigDao.getInstance().setCookie("nobody");
											Intent i = new Intent(mContext, HomeForChangDeActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											i.setAction("logout");
											i.putExtra("message", obj.toString());
											mContext.startActivity(i);
										}
									} else {
										// 网络或服务出错
										ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
									}
								}
							});
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.rl_about:
			startActivity(new Intent(mContext, AboutActivity.class));
			break;
		}
	}

	private void getMineData() {
		// Without a network, or with a null callback result, the screen shows a toast and finishes
		// instead of staying empty. A MineEntity is stored before initUiWithData reads it, while a
		// JsonResultEntity only produces its message.
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().getMineData(new SimpleCallback() {
				@Override
				public void onCallback(Object obj) {
					dialog.dismiss();
					if (obj == null) {
						ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
						finish();
					} else {
						if (obj instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) obj;
							if (res.getCode().equals("601")) {
								userOut();
							}
							ToastUtil.showShortToast(mContext, res.getMessage().toString());
						} else if (obj instanceof MineEntity) {
							mMineEntity = (MineEntity) obj;
							initUiWithData();
						}
					}
				}
			});
		} else {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
			finish();
		}
	}

	private void initUiWithData() {
		if (mMineEntity == null) {
			return;
		}
		// Study time is set before the user check, so it still shows when the profile has no user;
		// each user field is applied only when non-null, otherwise the layout's text stays.
		if (mMineEntity.getXueshi() != null) {
			tv_study_time.setText(mMineEntity.getXueshi());
		}
		if (mMineEntity.getUser() == null) {
			return;
		}
		if (mMineEntity.getUser().getRealname() != null) {
			user_name.setText(mMineEntity.getUser().getRealname());
		}
		if (mMineEntity.getUser().getOrgName() != null) {
			user_title.setText(mMineEntity.getUser().getOrgName());
		}
		if (mMineEntity.getUser().getHeadPicpath() != null) {
			AsyncImageLoaderImpl.loadImage(user_head, mMineEntity.getUser().getHeadPicpath());
		}
	}

	private void getInfoUnReadCount() {
		TrainingController.getInstance().getInfoUnReadCount(new SimpleCallback() {
			@Override
			public void onCallback(Object obj) {
				if (obj != null) {

					// 服务器返回结果
					if (obj instanceof JsonResultEntity) {

						JsonResultEntity res = (JsonResultEntity) obj;
						if (res.getCode().equals("601")) {
							userOut();
						}
						ToastUtil.showShortToast(mContext, res.getMessage().toString());
						if (res.isResult()) {
							// The count arrives as text in the message, is parsed as a double and
							// truncated, so "7.0" becomes 7. Above 99 the badge shows "99", zero
							// or less hides it, and a failed result leaves it unchanged.
							int count = (int) Double.parseDouble(res.getMessage().toString());
							if (count > 0) {
								message_unread_count.setVisibility(View.VISIBLE);
								if (count > 99) {
									message_unread_count.setText("99");
								} else {
									message_unread_count.setText(count + "");
								}
							} else {
								message_unread_count.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Cropped image waiting for upload; it is shown in user_head only after updateMineData
	 * succeeds.
	 */
	private Bitmap headBitmap;
	/**
	 * Local path from saveBitmap, sent as the new head picture path; if saving throws, it keeps
	 * its earlier value.
	 */
	private String imgPath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 出现异常时不再调用父类方法
		try {
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				// The camera result intent is not read: the crop works on the mUri saved when the
				// menu item was picked.
				case PictureTools.REQUEST_CAMERA:
					// 拍照
					Bundle extrasBundle = new Bundle();
					generateBundle(1, extrasBundle);
					PictureTools.doCropPhotoSystem(mUri, this, extrasBundle);
					break;
				case PictureTools.REQUEST_GALLERY:
					// 从系统中选择图片
					mUri = data.getData();// 获取图片uri
					Bundle extrasBundle1 = new Bundle();
					generateBundle(1, extrasBundle1);
					PictureTools.doCropPhotoSystem(mUri, this, extrasBundle1);
					break;
				case PictureTools.REQUEST_CROP:
					Bitmap bmp = null;
					// The crop may return a "data" bitmap extra or only a Uri, whose bytes are
					// then read through the content resolver. Any failure is swallowed, and
					// submit() still runs with whatever bmp and imgPath hold.
					try {
						// 取得裁剪后的图片
						bmp = data.getParcelableExtra("data");
						if (bmp == null) {
							Uri uri = data.getData();
							bmp = PictureTools.bytesToBitmap(PictureTools.streamToByteArray(getContentResolver()
									.openInputStream(Uri.parse(uri.toString()))));
						}
						// 保存本地
						imgPath = PictureTools.saveBitmap(bmp, "head");

						Log.e("info", "path====" + imgPath);
					} catch (Exception e) {
					}
					headBitmap = bmp;
					// 上传到服务器
					submit();
					break;
				// 1003 finishes the screen and falls through into 1009, so the profile is reloaded
				// in both cases.
				case 1003:
					finish();
					// 继续刷新数据
				case 1009:
					getMineData();
					break;
				default:
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}

	private void generateBundle(int crop_type, Bundle extrasBundle) {
		// crop_type 1 asks for a 300x300 output at 1:1; any other type asks for 360x217 at 45:27.
		// Only type 1 is used in this class.
		if (crop_type == 1) {
			extrasBundle.putInt("outputX", 300);
			extrasBundle.putInt("outputY", 300);
			extrasBundle.putInt("aspectX", 1);
			extrasBundle.putInt("aspectY", 1);
		} else {
			extrasBundle.putInt("outputX", 360);
			extrasBundle.putInt("outputY", 217);
			extrasBundle.putInt("aspectX", 45);
			extrasBundle.putInt("aspectY", 27);
		}
		extrasBundle.putInt("crop_type", crop_type);
	}

	private void submit() {
		// Only the head path is new; cellphone, mail, sex and realname are copied from the loaded
		// profile so the update carries current values. Without a loaded profile, only the path is
		// set.
		UserDataEntity user = new UserDataEntity();
		user.setHeadPicpath(imgPath);
		if (mMineEntity != null) {
			user.setCellphone(mMineEntity.getUser().getCellphone());
			user.setMail(mMineEntity.getUser().getMail());
			user.setSex(mMineEntity.getUser().getSex());
			user.setRealname(mMineEntity.getUser().getRealname());
		}
		updateMineData(user);
	}

	private void updateMineData(UserDataEntity user) {
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().updateMineData(user, new SimpleCallback() {
				@Override
				public void onCallback(Object obj) {
					dialog.dismiss();
					if (obj == null) {
						ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
					} else {
						if (obj instanceof JsonResultEntity) {
							JsonResultEntity res = (JsonResultEntity) obj;
							if (res.getCode().equals("601")) {
								userOut();
							}
							ToastUtil.showShortToast(mContext, res.getMessage().toString());
						} else {
							ToastUtil.showShortToast(mContext, "头像修改成功");
							user_head.setImageBitmap(headBitmap);
						}
					}
				}
			});
		} else {
			ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
		}
	}
}
