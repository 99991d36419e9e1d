package com.dralarex.educationcph.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One image request of AsyncImageLoaderImpl: the url, its view and the callback to hand the bitmap
 * to.
 */
public class LoadImageTask {

	private final String mUrl;
	private final AsyncImageLoaderImpl.ImageCallback mCallback;

	public LoadImageTask(String url, ImageView imageView, AsyncImageLoaderImpl.ImageCallback callback) {
		mUrl = url;
		mCallback = callback;
	}

	public String getUrl() {
		return mUrl;
	}

	public void back(Bitmap bitmap) {
		mCallback.imageLoaded(bitmap, mUrl);
	}
}
