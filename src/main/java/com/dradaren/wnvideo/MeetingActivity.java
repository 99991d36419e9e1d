/*
 * Runs a single video meeting screen on top of the video SDK's manager and meeting singletons.
 * onCreate registers both SDK callbacks and, once permissions allow, initData either logs in or
 * enters the meeting directly; a successful login also leads to enterMeeting. When entry succeeds,
 * the meeting callback records the meeting ID in a short history, picks a camera, applies the
 * video config and opens the camera and microphone. Later SDK events and button clicks refresh the
 * main and self video views and the camera and mic buttons. A Handler message hides the option bar
 * three seconds after the last touch, and onDestroy leaves the meeting, unregisters the callbacks
 * and logs out.
 */
package com.dradaren.wnvideo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualerex.cloudroomvideosdk.CRMeetingCallback;
import com.qualerex.cloudroomvideosdk.CRMgrCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr;
import com.qualerex.cloudroomvideosdk.QualerexVideoSDK;
import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.LoginDat;
import com.qualerex.cloudroomvideosdk.model.Size;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.UsrVideoInfo;
import com.qualerex.cloudroomvideosdk.model.VIDEO_WALL_MODE;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;
import com.qualerex.cloudroomvideosdk.model.VideoCfg;
import com.dradaren.wnvideo.UITool.ConfirmDialogCallback;
import cn.brivara.global.utils.MD5Util;

import java.util.ArrayList;

public class MeetingActivity extends Activity implements Handler.Callback{
    private static final String TAG = "MeetingActivity";
    // 可以记住上次使用分辨率
    private static final String KEY_VIDEO_LEVEL = "video_level";
    // 隐藏操作栏消息
    private static final int MSG_HIDE_OPTION = 1002;
    private static final int AUTO_HIDE_OPTION_TIME = 3000; // 3秒钟如果没有Touch，隐藏Option
	
    /**
     * Connection parameters shared as statics: doLogin and enterMeeting read them, and exitMeeting
     * resets meetID to 0 and meetPswd to empty.
     */
    protected static int meetID;
    protected static String meetPswd = "";
    protected static String userID = "";
    protected static String nickName = "";
    protected static String authAccount = "";
    protected static String authPswd = "";
    protected static String server = "";

    private VideoView mMainVideoView = null;
    private VideoView mSelfVideoView = null;
    private ImageView mCameraIV = null;
    private ImageView mMicIV = null;
    private TextView  mCameraTV = null;
    private TextView  mMicTV = null;
    private ImageView mVideoLayoutIV = null;
    private TextView  mVideoLayoutTV = null;
    private View mOPtionButtomBar = null;
    
    /**
     * Login result handler: success goes straight on to entering the meeting, failure shows a
     * toast and closes the screen.
     */
    private CRMgrCallback mMgrCallback = new CRMgrCallback() {
		@Override
		public void loginSuccess(String userID, String cookie) {
			enterMeeting();
		}
		@Override
		public void loginFail(CRVIDEOSDK_ERR_DEF reason, String cookie) {
			UITool.hideProcessDialog(MeetingActivity.this);
			VideoSDKHelper.getInstance().showToast(R.string.enter_fail, reason);
			exitMeeting(true);
		}
	};
	
	private CRMeetingCallback mMeetingCallback = new CRMeetingCallback() {
		@Override
		public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF ret) {
			UITool.hideProcessDialog(MeetingActivity.this);
			// Any result other than NOERR is handled by enterMeetingFail, which chooses a dialog
			// by error code.
			if(ret != CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR)
			{
				enterMeetingFail(ret);
			}
			else
			{
				// 记录到记录
				try {
					SharedPreferences settings = getSharedPreferences("MEET_INFO_HISTORY",0);
					// The history keeps at most five meeting IDs, newest first, joined with ';'.
					// Each ID is also used as its own preference key holding the nickname.
					// Example: history "11;22;33;44;55" and key 66 gives five entries, so key "55"
					// is removed and the dropped ID leaves the list, giving "66;11;22;33;44".
					// Re-entering 22 only moves it to the front, with no eviction.
					if(settings.getBoolean("KEY_STORE_MEETID", true)){
						String key = meetID+"";
						// 历史记录添加至记录
						String history = settings.getString("KEY_HISTORY_MEET_IDS", "");
						ArrayList<String> histories = new ArrayList<String>();
						if(!TextUtils.isEmpty(history)){
							String[] tmp = history.split(";");
							for(String str : tmp){
								histories.add(str);
							}
						}
						SharedPreferences.Editor editor = settings.edit();
						
						if(histories.contains(key))
							histories.remove(key);
						// Checked after the duplicate is removed, so a repeat entry never evicts
						// another one.
						if(histories.size()>=5){
							editor.remove(histories.get(histories.size()-1));
							histories.remove(histories.size()-1);
						}
						histories.add(0, key);
						
						StringBuilder newHistory = new StringBuilder();
						for(String str : histories){
							newHistory.append(str).append(";");
						}
						// Drops the trailing ';'. The list is never empty here because the current
						// key was just added.
						newHistory.deleteCharAt(newHistory.length()-1);
						editor.putString("KEY_HISTORY_MEET_IDS", newHistory.toString());
						if(settings.getBoolean("KEY_STORE_NICKNAME", true))
							editor.putString(key,nickName);
						editor.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				enterMeetingSuccess();
			}
		}

		@Override
		public void meetingDropped() {
			UITool.showConfirmDialog(MeetingActivity.this, getString(R.string.meet_dropped), new ConfirmDialogCallback() {
				@Override
				public void onOk() {
					//重新进入会议
					enterMeeting();
				}
				@Override
				public void onCancel() {
					//离开会议界面
					exitMeeting(true);
				}
			});
		}

		@Override
		public void userEnterMeeting(String userID) {
			// Join, leave and video-status events follow the same pattern: refresh the camera
			// button and self view when the event is about this user, refresh the main view when
			// it is about the main-video user, then rebind both views.
			if(userID.equals(QualerexVideoMeeting.getInstance().getMyUserID())) {
				updateCameraBtn();
				mSelfVideoView.updateVideoState();
			} else if(userID.equals(QualerexVideoMeeting.getInstance().getMainVideo()))
			    mMainVideoView.updateVideoState();
			updateVideos();
		}

		@Override
		public void userLeftMeeting(String userID) {
			// Compares with the static userID used at login, not with the SDK's own user ID.
			// Either button of the dialog closes the screen.
			if(userID.equals(MeetingActivity.userID)) {
				UITool.showMessageDialog(MeetingActivity.this, getString(R.string.left_meeting), new ConfirmDialogCallback() {
					@Override
					public void onOk() {
						//离开会议界面
						exitMeeting(true);
					}
					@Override
					public void onCancel() {
						//离开会议界面
						exitMeeting(true);
					}
				});
			}
			else {
				if(userID.equals(QualerexVideoMeeting.getInstance().getMyUserID())) {
					updateCameraBtn();
					mSelfVideoView.updateVideoState();
				} else if(userID.equals(QualerexVideoMeeting.getInstance().getMainVideo()))
				    mMainVideoView.updateVideoState();
				updateVideos();
			}
		}

		@Override
		public void videoStatusChanged(String userID, VSTATUS oldStatus, VSTATUS newStatus) {
			if(userID.equals(QualerexVideoMeeting.getInstance().getMyUserID())) {
				updateCameraBtn();
				mSelfVideoView.updateVideoState();
			} else if(userID.equals(QualerexVideoMeeting.getInstance().getMainVideo()))
			    mMainVideoView.updateVideoState();
			updateVideos();
		}

		@Override
		public void audioStatusChanged(String userID, ASTATUS oldStatus, ASTATUS newStatus) {
			updateMicBtn();
		}

		@Override
		public void notifyNickNameChanged(String userID, String oldNickName, String newNickName) {
			if(userID.equals(QualerexVideoMeeting.getInstance().getMainVideo()))
		        mMainVideoView.updateNickname();
		}

		@Override
		public void notifyMainVideo(String userID) {
			Log.d(TAG, "notifyMainVideo userID:" + userID);
			// A main-video change needs both a rebind and a new config, because resetVideoCfg
			// lowers quality differently depending on whether this user holds the main video.
			updateVideos();
			resetVideoCfg();
		}

		@Override
		public void notifyVideoWallMode(VIDEO_WALL_MODE mode) {
			resetVideoCfg();
		}

		@Override
		public void meetingStopped() {
			UITool.showMessageDialog(MeetingActivity.this, getString(R.string.meet_stopped), new ConfirmDialogCallback() {
				@Override
				public void onOk() {
					//离开会议界面
					exitMeeting(true);
				}
				@Override
				public void onCancel() {
					//离开会议界面
					exitMeeting(true);
				}
			});
		}
	};

	// 异步消息处理
	public Handler mMainHandler = new Handler(this);
	/**
	 * The layout button shows the icon and text of the layout it would switch to, so value 1
	 * displays the layout-2 resources.
	 */
	private int mVideoLayout = 2; // 1 表示只显示主画面； 2 表示同时显示自己画面
	private BubblePopupWindow mVideoLevelPopWindow = null;
	/**
	 * Each child of the resolution popup carries its level as a tag. The choice is saved under
	 * KEY_VIDEO_LEVEL (default 1), and the video is reconfigured only when the level actually
	 * changes. Either way the popup is closed.
	 */
	private View.OnClickListener mVideoLevelOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int level = Integer.parseInt(v.getTag().toString());
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			if(settings.getInt(KEY_VIDEO_LEVEL, 1) != level) {
				SharedPreferences.Editor e = settings.edit();
				e.putInt(KEY_VIDEO_LEVEL, level);
				e.commit();
				resetVideoCfg();
			}
			mVideoLevelPopWindow.dismiss();
			mVideoLevelPopWindow = null;
		}
	};

	private HeadsetReceiver mHeadsetReceiver = null;
	private class HeadsetReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "HeadsetReceiver : " + intent.getAction());
			// A "state" extra of 1 routes sound away from the loudspeaker. Any other value turns
			// the speaker back on, and intents without the extra are ignored.
			if(intent.hasExtra("state")) {
				int state = intent.getIntExtra("state", 0);
				QualerexVideoMeeting.getInstance().setSpeakerOut(state != 1);
			}
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 屏幕不自动关闭
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_meeting);
        
        // Callbacks are registered before any login or entry starts, so no result can arrive
        // unheard. They are unregistered in onDestroy.
        QualerexVideoMeeting.getInstance().registerCallback(mMeetingCallback);
        QualerexVideoMgr.getInstance().registerCallback(mMgrCallback);

        // init all views.
        initViews();
		// init data
        if(!PermissionUtil.applyCheckPermissions(this, PermissionUtil.SDK_PERMISSION)) {
            // When the permission check returns false, initData is posted, so it runs after
            // onCreate and after the progress dialog is shown. Otherwise initData waits for
            // onRequestPermissionsResult.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        }
		UITool.showProcessDialog(this, getString(R.string.entering));
    }

	private void initViews() {
		mMainVideoView = (VideoView)findViewById(R.id.video_main);
		mSelfVideoView = (VideoView)findViewById(R.id.video_self);
		mOPtionButtomBar = findViewById(R.id.view_option_bottombar);

		mMicIV = (ImageView)findViewById(R.id.iv_mic);
		mCameraIV = (ImageView)findViewById(R.id.iv_camera);
		mMicTV = (TextView)findViewById(R.id.tv_mic);
		mCameraTV = (TextView)findViewById(R.id.tv_camera);

		mVideoLayoutIV = (ImageView) findViewById(R.id.iv_video_layout);
		mVideoLayoutTV = (TextView) findViewById(R.id.tv_video_layout);

		// The bottom bar is drawn in software mode; the resolution popup view does the same.
		mOPtionButtomBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	private void initData(){
        // Initialises the SDK only if it has not been done yet.
        if(!QualerexVideoSDK.getInstance().isInitSuccess()){
        	VideoSDKHelper.getInstance().initQualerexVideoSDK(getApplicationContext());
        }
        
        // Without a login, entry continues from loginSuccess. With one, the meeting is entered at
        // once and the buttons reflect the current device state.
        if(!VideoSDKHelper.getInstance().hasLogin()){
        	doLogin();
        } else {
        	enterMeeting();
			updateCameraBtn();
			updateMicBtn();
        }
	}
	
	/**
	 * The server address is set before login, and the static fields fill the login data.
	 */
	private void doLogin(){
		QualerexVideoSDK.getInstance().setServerAddr(server);
    	LoginDat loginDat = new LoginDat();
    	loginDat.nickName = nickName;
    	loginDat.privAcnt = userID;
    	loginDat.authAcnt = authAccount;
    	loginDat.authPswd = authPswd;
		QualerexVideoMgr.getInstance().login(loginDat);
    }
	
	private void enterMeeting() {
		QualerexVideoMeeting.getInstance().enterMeeting(meetID, meetPswd, userID, nickName);
	}
    
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only REQUEST_CODE_PERMISSION starts login or entry; other permission results are ignored.
        if(requestCode == PermissionUtil.REQUEST_CODE_PERMISSION) {
            Log.d(TAG, "onRequestPermissionsResult");
            initData();
        }
    }

	@Override
	protected void onStart() {
		super.onStart();
		// 音量键控制通话音量
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 音量键恢复控制系统音量
		setVolumeControlStream(AudioManager.STREAM_SYSTEM);
	}
	@Override
    protected void onDestroy() {
		// 注销耳机状态监听
    	unwatchHeadset();

		// Passes false because the activity is already being destroyed, so finish is not called
		// again.
		exitMeeting(false);

    	QualerexVideoMeeting.getInstance().unregisterCallback(mMeetingCallback);
        QualerexVideoMgr.getInstance().unregisterCallback(mMgrCallback);
        // Logout comes last, after this screen has left the meeting and stopped listening to both
        // callbacks.
        VideoSDKHelper.getInstance().logout();

    	super.onDestroy();
	}

    // 设置返回不退出，屏蔽back键的退出功能
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回与结束会议有同样效果
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back press on key-down, so the default handling never finishes the
			// activity. The exit prompt is shown on key-up instead.
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

	private void exitMeeting(boolean fromFinish) {
		// Does nothing when the SDK is not initialised, including the finish call, so the screen
		// stays open in that case.
		if(QualerexVideoSDK.getInstance().isInitSuccess())
	    {
			// 重置默认会议Id
			meetID = 0;
			meetPswd = "";
		    QualerexVideoMeeting.getInstance().exitMeeting();
		    // Only paths that want the screen closed pass true; onDestroy passes false.
		    if(fromFinish)
		    	finish();
	    }
	}
	
	private void showExitDialog(){
		UITool.showConfirmDialog(this,getString(R.string.exit_meeting), new ConfirmDialogCallback() {					
			@Override
			public void onOk() {
				exitMeeting(true);			
			}
			
			@Override
			public void onCancel() {
				// Nothing			
			}
		});
	}
    
    private void enterMeetingFail(CRVIDEOSDK_ERR_DEF ret){
    	// A locked room only allows leaving, whichever button is pressed.
    	if(ret == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_MEETROOMLOCKED){  // 房间锁定
			UITool.showMessageDialog(MeetingActivity.this, getString(R.string.meet_locked), new ConfirmDialogCallback() {
				@Override
				public void onOk() {
					//离开会议界面
					exitMeeting(true);
				}
                @Override
                public void onCancel() {
                    //离开会议界面
                    exitMeeting(true);
                }
			});
    	}else if(ret == CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_AUTHERROR){  // 密码错误
    		// If a password was already supplied it was wrong, so the user can only leave. With no
    		// password, the user is asked for one and entry is retried.
    		if(!TextUtils.isEmpty(meetPswd)) {
                UITool.showMessageDialog(MeetingActivity.this, getString(R.string.meet_pswd_error), new ConfirmDialogCallback() {
                    @Override
                    public void onOk() {
                        //离开会议界面
                        exitMeeting(true);
                    }

                    @Override
                    public void onCancel() {
                        //离开会议界面
                        exitMeeting(true);
                    }
                });
            } else {
                UITool.showInputDialog(MeetingActivity.this, getString(R.string.meet_pswd_prompt), getString(R.string.input_meet_pswd), "", 4096, new UITool.InputDialogCallback() {
                    @Override
                    public boolean onInput(String inputString) {
						// Inputs shorter than 6 characters are refused with a toast and return
						// false. Accepted input is stored as its MD5 hash, and the whole
						// permission, login and entry sequence runs again, just as in onCreate.
						if(!TextUtils.isEmpty(inputString)&&inputString.length()>=6){
							meetPswd = MD5Util.MD5(inputString);
							if(!PermissionUtil.applyCheckPermissions(MeetingActivity.this, PermissionUtil.SDK_PERMISSION)) {
								mMainHandler.post(new Runnable() {
									@Override
									public void run() {
										initData();
									}
								});
							}
							UITool.showProcessDialog(MeetingActivity.this, getString(R.string.entering));
							return true;
						}
						else{
							VideoSDKHelper.getInstance().showToast(getString(R.string.pswd_inviald));
							return false;
						}
                    }
                    @Override
                    public void onCancel() {
						//离开会议界面
						exitMeeting(true);
                    }
                });
            }
    	}else{  // 其它错误
    		// For any other error the user can retry entry with the same parameters or leave.
    		UITool.showConfirmDialog(MeetingActivity.this, getString(R.string.enter_fail), new ConfirmDialogCallback() {
        		@Override
        		public void onOk() {
        			//重新进入会议
					enterMeeting();
        		}
        		@Override
        		public void onCancel() {
        			//离开会议界面
        			exitMeeting(true);
        		}
        	});
    	}
    }
    
    private void enterMeetingSuccess(){
        // 监听耳机状态
        watchHeadset();
    	
    	VideoSDKHelper.getInstance().showToast(R.string.enter_success);
    	// 选择自己第一个非后置摄像头
    	String userID = QualerexVideoMeeting.getInstance().getMyUserID();
    	ArrayList<UsrVideoInfo> mylist = QualerexVideoMeeting.getInstance().getAllVideoInfo(userID);
    	// Makes the first camera whose name lacks "BACK" the default. If every camera name
    	// contains "BACK", or the list is empty, the SDK default is kept.
    	for(UsrVideoInfo v : mylist){
    		if(v.videoName.contains("BACK"))
    			continue;
            QualerexVideoMeeting.getInstance().setDefaultVideo(userID, v.videoID);
            break;
    	}
        // 设置参数
        resetVideoCfg();
        // 自动打开视频，如果不需要可以按自己的需求加入UI并调用
        QualerexVideoMeeting.getInstance().openVideo(userID);
        // 自动打开麦克风，如果不需要可以按自己的需求加入UI并调用
        QualerexVideoMeeting.getInstance().openMic(userID);
        // 扬声器播放
        QualerexVideoMeeting.getInstance().setSpeakerOut(true);

        updateVideos();
        updateVideoLayoutBtn();
    	updateCameraBtn();
    	updateMicBtn();
		showOption();
    }


	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Every touch down or up shows the option bar and restarts its hide timer; the event still
		// goes to the views as normal.
		if(action == event.ACTION_DOWN || action == event.ACTION_UP)
			showOption();
		return super.dispatchTouchEvent(event);
	}

	private void showOption(){
		Log.d(TAG, "showOption");
		// The pending hide is removed first, so a touch always restarts the full three-second
		// countdown instead of adding a second timer.
		mMainHandler.removeMessages(MSG_HIDE_OPTION);
		mOPtionButtomBar.setVisibility(View.VISIBLE);
		mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_OPTION, AUTO_HIDE_OPTION_TIME);
	}

	private void hideOption(){
		Log.d(TAG, "hideOption");
		mMainHandler.removeMessages(MSG_HIDE_OPTION);
		mOPtionButtomBar.setVisibility(View.GONE);
	}

	// 更新视频显示
	private void updateVideos(){
		String mainVideoID = QualerexVideoMeeting.getInstance().getMainVideo();
		UsrVideoId usrVideoId = null;
		// With no main-video user, null is passed, so the main view shows no one.
		if(!TextUtils.isEmpty(mainVideoID))
			usrVideoId = new UsrVideoId(mainVideoID, (short)-1);
        // 显示主画面
		mMainVideoView.setUsrVideoId(usrVideoId);
		// 显示自己画面
		mSelfVideoView.setUsrVideoId(new UsrVideoId(QualerexVideoMeeting.getInstance().getMyUserID(), (short)-1));
	}
	
	private void updateCameraBtn(){
		String userID = QualerexVideoMeeting.getInstance().getMyUserID();
		VSTATUS vstatus = QualerexVideoMeeting.getInstance().getVideoStatus(userID);
		// An opening camera counts as open, so the button offers to close it during the
		// transition. The mic button and the click handlers follow the same rule.
		if(vstatus == VSTATUS.VOPEN || vstatus == VSTATUS.VOPENING){
			mCameraIV.setImageResource(R.drawable.camera_opened);
			mCameraTV.setText(R.string.close_camera);
		}else{
			mCameraIV.setImageResource(R.drawable.camera_closed);
			mCameraTV.setText(R.string.open_camera);
		}
	}

	private void updateVideoLayoutBtn() {
		if(mVideoLayout == 1) {
			mVideoLayoutIV.setImageResource(R.drawable.video_layout_2);
			mVideoLayoutTV.setText(R.string.video_layout_2);
		} else{
			mVideoLayoutIV.setImageResource(R.drawable.video_layout_1);
			mVideoLayoutTV.setText(R.string.video_layout_1);
		}
	}
	
	private void updateMicBtn(){
		String userID = QualerexVideoMeeting.getInstance().getMyUserID();
		ASTATUS astatus = QualerexVideoMeeting.getInstance().getAudioStatus(userID);
		if(astatus == ASTATUS.AOPEN || astatus == ASTATUS.AOPENING){
			mMicIV.setImageResource(R.drawable.mic_opened);
			mMicTV.setText(R.string.close_mic);
		}else{
			mMicIV.setImageResource(R.drawable.mic_closed);
			mMicTV.setText(R.string.open_mic);
		}
	}
	
	/**
	 * Click handler for the bottom bar buttons. Mic and camera clicks only change the device
	 * state; the buttons update later through the SDK status callbacks.
	 */
	public void onViewClick(View v){
		String userID = QualerexVideoMeeting.getInstance().getMyUserID();

        int resid = v.getId();
        if(resid == R.id.btn_exit_meeting){
            showExitDialog();
        }else if(resid == R.id.btn_mic){
        	ASTATUS astatus = QualerexVideoMeeting.getInstance().getAudioStatus(userID);
        	if(astatus == ASTATUS.AOPEN || astatus == ASTATUS.AOPENING){
        		QualerexVideoMeeting.getInstance().closeMic(userID);
        	}else{
        		QualerexVideoMeeting.getInstance().openMic(userID);
        	}
        }else if(resid == R.id.btn_camera){
        	VSTATUS vstatus = QualerexVideoMeeting.getInstance().getVideoStatus(userID);
			if(vstatus == VSTATUS.VOPEN || vstatus == VSTATUS.VOPENING){
				QualerexVideoMeeting.getInstance().closeVideo(userID);
			}else{
				QualerexVideoMeeting.getInstance().openVideo(userID);
			}
        }else if(resid == R.id.btn_switchcamera){
			switchCamera();
        }else if(resid == R.id.btn_resolution){
			showResolutionSelect(v);
		}else if(resid == R.id.btn_video_layout) {
			switchVideoLayout();
		}
    }

	private void switchVideoLayout() {
		mVideoLayout = mVideoLayout==1?2:1;
		// Layout 1 hides the self view and layout 2 shows it; the main view always stays.
		mSelfVideoView.setVisibility(mVideoLayout==1?View.GONE:View.VISIBLE);
		updateVideoLayoutBtn();
	}

	private void switchCamera(){
		String userID = QualerexVideoMeeting.getInstance().getMyUserID();
		short currentVideoId = QualerexVideoMeeting.getInstance().getDefaultVideo(userID);
		ArrayList<UsrVideoInfo> all = QualerexVideoMeeting.getInstance().getAllVideoInfo(userID);
		// Needs at least two cameras. The loop keeps overwriting the target with each entry after
		// the current camera, so it ends on the last entry, and it stays on the first entry when
		// the current camera is last or not found. Example: IDs 0,1,2 with 0 current picks 2; with
		// 2 current it picks 0.
		if(all.size()>1){
			boolean isBack = false;
			UsrVideoInfo targetVideo = all.get(0);
			// 当前摄像头之后若还有摄像头，取列表中的最后一个，否则取第一个
			for(UsrVideoInfo v : all){
				if(!isBack){
					if(v.videoID==currentVideoId)
						isBack = true;
				}else{
					targetVideo = v;
				}
			}
			QualerexVideoMeeting.getInstance().setDefaultVideo(targetVideo.userId, targetVideo.videoID);
		}
	}
	
	private void showResolutionSelect(View v){
    	// Only one resolution popup exists at a time, and any earlier one is dismissed first.
    	if(mVideoLevelPopWindow != null){
    		mVideoLevelPopWindow.dismiss();
    	}

    	BubblePopupWindow tempWindow = new BubblePopupWindow(this);
    	ViewGroup popView = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_resolution_select, null);
		popView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    	for(int i = 0; i < popView.getChildCount(); i++)
    		popView.getChildAt(i).setOnClickListener(mVideoLevelOnClickListener);
    	tempWindow.setBubbleView(popView);
    	tempWindow.show(v, Gravity.TOP);
    	tempWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
    		@Override
    		public void onDismiss() {
    			// Clears the field and restarts the auto-hide timer once the popup closes, whether
    			// it was closed by a choice or from outside.
    			mVideoLevelPopWindow = null;
				mMainHandler.sendEmptyMessageDelayed(MSG_HIDE_OPTION, AUTO_HIDE_OPTION_TIME);
    		}
    	});
    	mVideoLevelPopWindow = tempWindow;

		// Stops the pending hide, so the bar stays visible while the popup is open.
		mMainHandler.removeMessages(MSG_HIDE_OPTION);
    }

    // 可以设置视频参数
    private void resetVideoCfg(){
		String mainVideoID = QualerexVideoMeeting.getInstance().getMainVideo();
    	String userID = QualerexVideoMeeting.getInstance().getMyUserID();
    	VIDEO_WALL_MODE video_wall_mode = QualerexVideoMeeting.getInstance().getVideoWallMode();
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Level 1 (the default) gives 640x360 at 400000 bps; any other level gives 864x480 at
		// 500000 bps. Both use 20 fps.
		int nResolution = settings.getInt(KEY_VIDEO_LEVEL, 1);
		VideoCfg videoCfg = QualerexVideoMeeting.getInstance().getVideoCfg();
		videoCfg.fps = 20;
		if(nResolution == 1) {
			videoCfg.size = new Size(640, 360);
			videoCfg.maxbps = 400000;
		} else {
			videoCfg.size = new Size(864, 480);
			videoCfg.maxbps = 500000;
		}

		Log.i("", "wallMode:" + video_wall_mode + " ordinal:" + video_wall_mode.ordinal()
				+ " VLO_WALL4:" + VIDEO_WALL_MODE.VLO_WALL4.ordinal());

		// 大于４画面模式下，适当降低视频质量
		if(video_wall_mode.ordinal() > VIDEO_WALL_MODE.VLO_WALL4.ordinal()) {
			if(!userID.equals(mainVideoID) || (
					(video_wall_mode != VIDEO_WALL_MODE.VLO_WALL5_M
						&& video_wall_mode != VIDEO_WALL_MODE.VLO_WALL6_M
						&& video_wall_mode != VIDEO_WALL_MODE.VLO_WALL13_M
						&& video_wall_mode != VIDEO_WALL_MODE.VLO_WALL33_M)
					)) {
				videoCfg.size = new Size(352, 192);
				videoCfg.maxbps = 146000;
			}
		}

		// The SDK's config object is changed and then written back, so fields not set here keep
		// their current values.
		QualerexVideoMeeting.getInstance().setVideoCfg(videoCfg);
    }

    private void watchHeadset(){
        // The null check makes watch and unwatch idempotent: a second watch does not register
        // twice, and unwatch before watch does not unregister an unknown receiver.
        if(mHeadsetReceiver != null)
            return;
        mHeadsetReceiver = new HeadsetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mHeadsetReceiver, filter);
    }

    private void unwatchHeadset(){
        if(mHeadsetReceiver == null)
            return;
        unregisterReceiver(mHeadsetReceiver);
        mHeadsetReceiver = null;
    }

	@Override
	public boolean handleMessage(Message msg) {
		// Only the hide message is handled. Returning false lets the Handler run its own
		// handleMessage as well.
		if(msg.what == MSG_HIDE_OPTION){
			hideOption();
		}
		return false;
	}
}
