/*
 * Follows the AsyncTask order: onStart, a POST in the background, then onFinished with the reply
 * text, or onCancelled. Progress is reported only as 0 before the entity is written and 100 after.
 * A non-2xx status and any exception both produce null, so the callback cannot tell them apart.
 */
package com.dralarex.educationcph.core.task;

import android.os.AsyncTask;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Multipart POST of an entity to the url given to execute; the reply body (null on failure) goes
 * to the callback on the main thread.
 */
public class UploadTask extends AsyncTask<String, Integer, String> {

	public interface UploadCallback {
		void onStart();

		void onProgress(Integer... values);

		void onFinished(String json);

		void onCancelled();
	}

	private final MultipartEntity mEntity;
	private final UploadCallback mCallback;

	public UploadTask(MultipartEntity entity, UploadCallback callback) {
		mEntity = entity;
		mCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		mCallback.onStart();
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The entity's content type carries the multipart boundary the server needs to split
			// the parts.
			conn.setRequestProperty("Content-Type", mEntity.getContentType().getValue());
			publishProgress(0);
			OutputStream out = conn.getOutputStream();
			mEntity.writeTo(out);
			out.close();
			publishProgress(100);
			// The status is read only after the whole body has been sent.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the reply declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mCallback.onProgress(values);
	}

	@Override
	protected void onPostExecute(String result) {
		mCallback.onFinished(result);
	}

	@Override
	protected void onCancelled() {
		// Reached only if the task is cancelled; the upload itself never checks for cancellation.
		mCallback.onCancelled();
	}
}
