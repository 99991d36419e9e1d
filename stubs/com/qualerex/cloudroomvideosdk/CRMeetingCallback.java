// Stand-in for the cloudroom video SDK (native library not available): meeting events, overridden as needed.
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.ASTATUS;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.VIDEO_WALL_MODE;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;

public class CRMeetingCallback {
	public void enterMeetingRslt(CRVIDEOSDK_ERR_DEF code) {
	}

	public void meetingDropped() {
	}

	public void meetingStopped() {
	}

	public void userEnterMeeting(String userID) {
	}

	public void userLeftMeeting(String userID) {
	}

	public void videoStatusChanged(String userID, VSTATUS oldStatus, VSTATUS newStatus) {
	}

	public void audioStatusChanged(String userID, ASTATUS oldStatus, ASTATUS newStatus) {
	}

	public void notifyNickNameChanged(String userID, String oldName, String newName) {
	}

	public void notifyMainVideo(String userID) {
	}

	public void notifyVideoWallMode(VIDEO_WALL_MODE mode) {
	}
}
