// Stand-in for the cloudroom video SDK (native library not available): one user's video device.
package com.qualerex.cloudroomvideosdk.model;

public class UsrVideoId {
	public String userId;
	public short videoID;

	public UsrVideoId(String userId, short videoID) {
		this.userId = userId;
		this.videoID = videoID;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof UsrVideoId))
			return false;
		UsrVideoId other = (UsrVideoId) o;
		return videoID == other.videoID && (userId == null ? other.userId == null : userId.equals(other.userId));
	}

	@Override
	public int hashCode() {
		return (userId == null ? 0 : userId.hashCode()) * 31 + videoID;
	}

	@Override
	public String toString() {
		return userId + "." + videoID;
	}
}
