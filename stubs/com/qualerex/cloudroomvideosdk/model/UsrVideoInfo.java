// Stand-in for the cloudroom video SDK (native library not available): a video device with its name.
package com.qualerex.cloudroomvideosdk.model;

public class UsrVideoInfo extends UsrVideoId {
	public String videoName;

	public UsrVideoInfo(String userId, short videoID, String videoName) {
		super(userId, videoID);
		this.videoName = videoName;
	}
}
