/*
 * Runs one HTTP request for native code on a background thread and reports the outcome back
 * through a native callback. createHttpRequest opens an unconnected HttpURLConnection and stores
 * an opaque native pointer. StartReq starts a thread that sets the method, headers and timeouts,
 * writes any body, reads the whole response and maps exceptions to error codes. Unless close() ran
 * first, the result is posted to the handler and passed to httpRequestFinished with the pointer.
 */
package com.qualerex.tool;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;

public class HttpRequest {
	private static final String TAG = "HttpRequest";
	private HttpURLConnection connection = null;
	private long objPtr = 0;
	private boolean closed = false;
	/**
	 * A no-argument Handler binds to the looper of the thread building this object, so
	 * construction needs a looper thread, and the callbacks run there.
	 */
	private Handler mMainHandler = new Handler();
	
	private HttpRequest(HttpURLConnection con, long objPtr){
		connection = con;
		this.objPtr = objPtr;
	}
	
	/**
	 * Returns null when the URL is malformed or opening the connection throws; no network traffic
	 * happens yet.
	 */
	static HttpRequest createHttpRequest(String url, long objPtr){
		try {
			URL httpUrl = new URL(url);
			HttpURLConnection con = (HttpURLConnection)httpUrl.openConnection();

			return new HttpRequest(con, objPtr);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private void setRawHeader(String key, String value){
		connection.setRequestProperty (key, value);
	}
	
	void StartReq(String method, byte[] contentBytes, final ArrayList<String> exHeaders){
			final HttpURLConnection conn = connection;
			new Thread(new Runnable() {
				public void run() {
					sendHttpRequestSync(conn, method, contentBytes, exHeaders);
				}
			}).start();
	}
	
	private void sendHttpRequestSync(HttpURLConnection con, String method, final byte[] contentBytes, final ArrayList<String> exHeaders){
		int rspCode = 0; 
		Log.d(TAG, "sendHttpRequestSync verb:" + method + " content:" + contentBytes);
		int errCode = 0;
		String rslt = "";
		try {
			con.setRequestMethod(method);

			if (exHeaders != null) {
				for (String header:exHeaders) {
					// Split at the first colon only: "X: a:b" sets header X to "a:b".
					String[] itms = header.split(":", 2);
					// A header with no colon yields one item and is skipped.
					if (itms.length >= 2) {
						con.setRequestProperty(itms[0], itms[1].trim());
					}
				}
			}

			con.setConnectTimeout(30*1000);
			con.setReadTimeout(60*1000);

			// An empty or null body sends no output, whatever the method.
			boolean bPost = contentBytes != null && contentBytes.length > 0;
			
			// 设置通用的请求属性
			if(bPost){
				con.setDoOutput(true);//发送POST请求必须设置为true
				con.setDoInput(true);
				con.setUseCaches(false);//POST请求不能使用缓存
			}
			
			con.connect();
			// 获取URLConnection对象对应的输出流
			if (bPost) {
				OutputStream out = con.getOutputStream();
			// 发送请求参数
				out.write(contentBytes);
			// flush输出流的缓冲
				out.flush();
				out.close();
			}
			// For codes of 400 and up, getInputStream throws, so a 404 ends with rspCode 404,
			// errCode 99 and an empty result.
			rspCode = con.getResponseCode();
			// 读取URL的响应
			InputStream in = con.getInputStream();
			byte[] buffer = new byte[1024];
			int rtn = 0;
			ByteArrayOutputStream msg = new ByteArrayOutputStream();
			while ((rtn = in.read(buffer)) != -1) {
				msg.write(buffer, 0, rtn);
			}
			// Decoded once, so a character split between two reads stays whole.
			rslt = msg.toString("utf-8");
			in.close();
			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.WARN, "sendHttpRequestSync ex:" + e.toString());
			// Error codes: 0 success, 3 bad host, service or URL, 4 timeout, 99 anything else.
			if (e instanceof UnknownHostException ||
					e instanceof UnknownServiceException ||
					e instanceof MalformedURLException)
				errCode = 3;
			else if (e instanceof SocketTimeoutException)
				errCode = 4;
			else  errCode = 99;
		}
		// TAG is one shared string, so this lock serialises result checks against close() across
		// all instances.
		synchronized (TAG) {
			if (!closed) {
				Log.d(TAG, "rspCode:" + rspCode + " errCode:" + errCode + " rslt:" + rslt);
				try {
					requestFinished(objPtr, rspCode, errCode, rslt.getBytes("utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Posting moves the native call onto the handler's thread; a failing native call is caught so
	 * the loop keeps running.
	 */
	private void requestFinished(final long objPtr, final int rspCode, final int errCode, final byte[] rslt){
		mMainHandler.post(new Runnable() {
            public void run() {
                Log.d(TAG, "rspCode:" + rspCode + " errCode:" + errCode);
                try {
                    httpRequestFinished(objPtr, rspCode, errCode, rslt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
		
	}
	
	/**
	 * Results checked after this are dropped, but one already posted to the handler is still
	 * delivered.
	 */
	void close(){
		synchronized (TAG) {
			closed = true;
		}
		
		connection.disconnect();
	}
	
	private native void httpRequestFinished(long objPtr, int rspCode, int errCode, byte[] rslt);
}
