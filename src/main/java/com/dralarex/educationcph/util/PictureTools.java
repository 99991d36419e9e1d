package com.dralarex.educationcph.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Camera, gallery and crop requests (results come back with the request codes below) and bitmap
 * files.
 */
public class PictureTools {

	public static final int REQUEST_CAMERA = 1001;
	public static final int REQUEST_GALLERY = 1002;
	public static final int REQUEST_CROP = 1004;

	/**
	 * Writes the bitmap as a PNG file dir/fileName and returns its path, or null when it fails.
	 */
	public static String saveBitmap(Bitmap bitmap, String dir, String fileName) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(dir, fileName);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}

	public static String saveBitmap(Bitmap bitmap, String name) {
		return saveBitmap(bitmap, FileUtil.getFileDir(), name + ".png");
	}

	/**
	 * Opens the camera to take a photo into the temporary photo file, whose Uri is returned.
	 */
	public static Uri taskCameraPhoto2(Activity activity, int type) {
		File photo = FileUtil.getPhotoFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(activity, "com.myron.educationcph.fileprovider", photo);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(photo);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
		return uri;
	}

	public static void pickGallery(Activity activity, int type) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * Asks the system cropper to crop the image, with the sizes given in extras.
	 */
	public static void doCropPhotoSystem(Uri uri, Activity activity, Bundle extras) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtras(extras);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	public static Bitmap bytesToBitmap(byte[] data) {
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static byte[] streamToByteArray(InputStream in) {
		return FileUtil.streamToBytes(in);
	}
}
