// Stand-in for the cloudroom video SDK meeting (native library and meeting server not available): a meeting with only the local user, answered through the callbacks; it sends and shows no video.
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.RawFrame;
import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.UsrVideoInfo;
import com.qualerex.cloudroomvideosdk.model.VIDEO_WALL_MODE;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;
import com.qualerex.cloudroomvideosdk.model.VideoCfg;

import java.util.ArrayList;

public class QualerexVideoMeeting {
	private static final QualerexVideoMeeting mInstance = new QualerexVideoMeeting();
	private final ArrayList<CRMeetingCallback> mCallbacks = new ArrayList<>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mInMeeting = false;
	private String mMyUserID = "";
	private String mNickName = "";
	private VSTATUS mVideoStatus = VSTATUS.VCLOSE;
	private ASTATUS mAudioStatus = ASTATUS.ACLOSE;
	private short mDefaultVideo = 1;
	private VideoCfg mVideoCfg = new VideoCfg();

	public static QualerexVideoMeeting getInstance() {
		return mInstance;
	}

	public void registerCallback(CRMeetingCallback callback) {
		if (!mCallbacks.contains(callback))
			mCallbacks.add(callback);
	}

	public void unregisterCallback(CRMeetingCallback callback) {
		mCallbacks.remove(callback);
	}

	private interface Event {
		void send(CRMeetingCallback cb);
	}

	private void post(final Event event) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (CRMeetingCallback cb : new ArrayList<>(mCallbacks))
					event.send(cb);
			}
		});
	}

	/**
	 * meetID, pswd and userID are ignored, and any logged-in user enters at once as the local
	 * user, whereas the SDK joins the given meeting on its server and checks the password.
	 */
	public void enterMeeting(int meetID, String pswd, String userID, String nickName) {
		final String loginID = QualerexVideoMgr.getInstance().getUserID();
		if (loginID == null) {
			post(new Event() {
				public void send(CRMeetingCallback cb) { cb.enterMeetingRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOT_LOGIN); }
			});
			return;
		}
		mInMeeting = true;
		mMyUserID = loginID;
		mNickName = nickName;
		mVideoStatus = VSTATUS.VCLOSE;
		mAudioStatus = ASTATUS.ACLOSE;
		post(new Event() {
			public void send(CRMeetingCallback cb) { cb.enterMeetingRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR); }
		});
		post(new Event() {
			public void send(CRMeetingCallback cb) { cb.userEnterMeeting(loginID); }
		});
	}

	public void exitMeeting() {
		mInMeeting = false;
		mVideoStatus = VSTATUS.VCLOSE;
		mAudioStatus = ASTATUS.ACLOSE;
	}

	public String getMyUserID() {
		return mMyUserID;
	}

	// Only the local user is in the meeting, so the main video is his.
	public String getMainVideo() {
		return mInMeeting ? mMyUserID : "";
	}

	public String getNickName(String userID) {
		return mMyUserID.equals(userID) ? mNickName : "";
	}

	public VSTATUS getVideoStatus(String userID) {
		return mInMeeting && mMyUserID.equals(userID) ? mVideoStatus : VSTATUS.VCLOSE;
	}

	public ASTATUS getAudioStatus(String userID) {
		return mInMeeting && mMyUserID.equals(userID) ? mAudioStatus : ASTATUS.ACLOSE;
	}

	public void openVideo(String userID) {
		setVideoStatus(userID, VSTATUS.VOPEN);
	}

	public void closeVideo(String userID) {
		setVideoStatus(userID, VSTATUS.VCLOSE);
	}

	public void openMic(String userID) {
		setAudioStatus(userID, ASTATUS.AOPEN);
	}

	public void closeMic(String userID) {
		setAudioStatus(userID, ASTATUS.ACLOSE);
	}

	private void setVideoStatus(final String userID, final VSTATUS status) {
		if (!mInMeeting || !mMyUserID.equals(userID) || mVideoStatus == status)
			return;
		final VSTATUS old = mVideoStatus;
		mVideoStatus = status;
		post(new Event() {
			public void send(CRMeetingCallback cb) { cb.videoStatusChanged(userID, old, status); }
		});
	}

	private void setAudioStatus(final String userID, final ASTATUS status) {
		if (!mInMeeting || !mMyUserID.equals(userID) || mAudioStatus == status)
			return;
		final ASTATUS old = mAudioStatus;
		mAudioStatus = status;
		post(new Event() {
			public void send(CRMeetingCallback cb) { cb.audioStatusChanged(userID, old, status); }
		});
	}

	public void setSpeakerOut(boolean speakerOut) {
		Context context = QualerexVideoSDK.getInstance().getContext();
		if (context == null)
			return;
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setSpeakerphoneOn(speakerOut);
	}

	// The local user's cameras, numbered from 1, named after the side they face.
	public ArrayList<UsrVideoInfo> getAllVideoInfo(String userID) {
		ArrayList<UsrVideoInfo> list = new ArrayList<>();
		if (!mMyUserID.equals(userID))
			return list;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			String side = info.facing == Camera.CameraInfo.CAMERA_FACING_BACK ? "BACK" : "FRONT";
			list.add(new UsrVideoInfo(userID, (short) (i + 1), i + ":" + side));
		}
		return list;
	}

	public short getDefaultVideo(String userID) {
		// The same local default is given for any userID here, whereas the SDK keeps one default
		// camera per user.
		return mDefaultVideo;
	}

	public void setDefaultVideo(String userID, short videoID) {
		if (mMyUserID.equals(userID))
			mDefaultVideo = videoID;
	}

	public VIDEO_WALL_MODE getVideoWallMode() {
		// The mode is fixed here, whereas the SDK reports the meeting's current video wall layout.
		return VIDEO_WALL_MODE.VLO_1v1_M;
	}

	public VideoCfg getVideoCfg() {
		VideoCfg cfg = new VideoCfg();
		cfg.fps = mVideoCfg.fps;
		cfg.maxbps = mVideoCfg.maxbps;
		cfg.minQuality = mVideoCfg.minQuality;
		cfg.maxQuality = mVideoCfg.maxQuality;
		cfg.size = mVideoCfg.size;
		return cfg;
	}

	public void setVideoCfg(VideoCfg cfg) {
		mVideoCfg = cfg;
	}

	// No video travels through the stand-in, so there is never a frame to give.
	public boolean getVideoImg(UsrVideoId id, RawFrame frame) {
		return false;
	}

	public boolean getVideoRGBImg(UsrVideoId id, ScreenShareImg img) {
		return false;
	}
}
