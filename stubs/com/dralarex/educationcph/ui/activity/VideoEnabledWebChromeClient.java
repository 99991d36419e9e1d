// Stand-in for the outside VideoEnabledWebChromeClient snippet: shows a page's full-screen video in the video layout in place of the page.
package com.dralarex.educationcph.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

public class VideoEnabledWebChromeClient extends WebChromeClient {

	private final View activityNonVideoView;
	private final ViewGroup activityVideoView;
	private final View loadingView;
	private View videoView;
	private CustomViewCallback videoCallback;

	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (videoView != null) {
			callback.onCustomViewHidden();
			return;
		}
		videoView = view;
		videoCallback = callback;
		activityNonVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHideCustomView() {
		if (videoView == null) {
			return;
		}
		activityVideoView.removeView(videoView);
		activityVideoView.setVisibility(View.GONE);
		activityNonVideoView.setVisibility(View.VISIBLE);
		videoView = null;
		if (videoCallback != null) {
			videoCallback.onCustomViewHidden();
			videoCallback = null;
		}
	}

	/**
	 * Unlike the VideoEnabledWebChromeClient snippet, which sets loadingView to VISIBLE before
	 * handing it over, this stub returns it with whatever visibility it already has.
	 */
	@Override
	public View getVideoLoadingProgressView() {
		return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
	}

	/** Leaves full screen when a video shows there; returns whether it did. */
	public boolean onBackPressed() {
		if (videoView == null) {
			return false;
		}
		onHideCustomView();
		return true;
	}
}
