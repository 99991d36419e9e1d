/*
 * Follows the AsyncTask order: onPreExecute calls onStart, doInBackground downloads,
 * onProgressUpdate relays the percent, and either onPostExecute or onCancelled ends the run.
 * Success is a null result, so any non-null string passed to onFinished is an error.
 */
package com.dralarex.educationcph.core.task;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the url given to execute into the target path, reporting the percent done; onFinished
 * gets null on success, else the error text. Callbacks run on the main thread.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

	public interface DownloadCallback {
		void onStart();

		void onProgress(Integer... values);

		void onFinished(String data);

		void onCancelled();
	}

	private final String mTargetPath;
	private final DownloadCallback mCallback;

	public DownloadTask(String targetPath, DownloadCallback callback) {
		mTargetPath = targetPath;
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
			// A non-2xx status such as 404 returns "HTTP 404" before any file is created.
			if (conn.getResponseCode() / 100 != 2) {
				return "HTTP " + conn.getResponseCode();
			}
			// getContentLength is -1 when unknown, which skips progress reports.
			long total = conn.getContentLength();
			File file = new File(mTargetPath);
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int len;
			// Cancellation is checked between chunks; once cancelled, AsyncTask calls onCancelled
			// instead of onPostExecute.
			while ((len = in.read(buffer)) != -1 && !isCancelled()) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					// For example, 8192 of 32768 bytes reports 25.
					publishProgress((int) (done * 100 / total));
				}
			}
			out.close();
			in.close();
			return null;
		} catch (Exception e) {
			// Any failure reaches the caller as the exception's toString text.
			return e.toString();
		} finally {
			if (conn != null) {
				// Runs on every path, including error returns.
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
		mCallback.onCancelled();
	}
}
