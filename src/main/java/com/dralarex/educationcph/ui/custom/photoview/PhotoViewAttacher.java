package com.dralarex.educationcph.ui.custom.photoview;

import android.widget.ImageView;

/**
 * Pinch, double-tap and fling zoom on an ImageView, with tap and long-press listeners: the
 * PhotoView library's attacher (served package) under the project's package.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

	public PhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}
}
