// Stand-in for the cloudroom video SDK's view registry (native renderer not available): keeps the attached video views.
package com.qualerex.cloudroomvideosdk;

import java.util.ArrayList;

class SDKUIHelper {
	private static final SDKUIHelper mInstance = new SDKUIHelper();
	private final ArrayList<VideoUIView> mViews = new ArrayList<>();

	static SDKUIHelper getInstance() {
		return mInstance;
	}

	void addVideoUIView(VideoUIView view) {
		if (!mViews.contains(view))
			mViews.add(view);
	}

	void removeVideoUIView(VideoUIView view) {
		mViews.remove(view);
	}

	// No video data comes from the stand-in, so there is no watch list to send.
	void updateWatchVideos() {
	}
}
