// Stand-in for the cloudroom video SDK's video surface (native renderer not available): a TextureView that draws no frames.
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;
import com.qualerex.cloudroomvideosdk.model.VIDEO_FORMAT;

import java.io.FileOutputStream;

public class CRGLTextureView extends TextureView {
	protected Handler mMainHandler = new Handler(Looper.getMainLooper());
	private int mScaleType = 0;

	public CRGLTextureView(Context context) {
		super(context);
	}

	public CRGLTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CRGLTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CRGLTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setScaleType(int scaleType) {
		mScaleType = scaleType;
	}

	public int getScaleType() {
		return mScaleType;
	}

	public void clear() {
		clearMessage();
	}

	public void resetTextureView() {
	}

	public void update(byte[] dat, int width, int height, VIDEO_FORMAT fmt, long frmTime) {
	}

	protected ScreenShareImg getDrawingImg() {
		return null;
	}

	protected void clearMessage() {
	}

	public boolean savePicToFile(String path, Bitmap.CompressFormat format) {
		Bitmap bmp = getBitmap();
		if (bmp == null)
			return false;
		try (FileOutputStream out = new FileOutputStream(path)) {
			return bmp.compress(format, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
