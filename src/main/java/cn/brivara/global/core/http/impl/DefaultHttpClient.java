/*
 * Sends GET and POST requests through HttpURLConnection. Each call opens a connection, sets the
 * connect timeout, turns off caching, asks the server to close the connection, and applies any
 * custom SSL factory or hostname verifier to https URLs. It then passes the connection to a
 * pluggable handler that writes the request and turns the response into a typed result. Every
 * constructor also sets the process-wide CookieHandler, and setAuthenticator sets the process-wide
 * Authenticator. After each call the connection is disconnected, unless the handler says the
 * caller will do it later.
 */
package cn.brivara.global.core.http.impl;

import android.os.Build;

import cn.brivara.global.core.http.CookieManager;
import cn.brivara.global.core.http.GetHandler;
import cn.brivara.global.core.http.HttpClient;
import cn.brivara.global.core.http.MultipartFile;
import cn.brivara.global.core.http.PostHandler;
import cn.brivara.global.core.http.ResponseWrapper;
import cn.brivara.global.core.util.Logger;

import java.io.IOException;
import java.net.Authenticator;
import java.net.BindException;
import java.net.ConnectException;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class DefaultHttpClient<G, P> implements HttpClient<G, P> {
	/**
	 * Connect timeout in milliseconds (30 s), shared by all instances; this class sets no read
	 * timeout.
	 */
	private static int TIMEOUT = 30000;

	private static final Logger logger = Logger.getLogger(DefaultHttpClient.class);

	private GetHandler<G> getHandler;

	private PostHandler<P> postHandler;

	public DefaultHttpClient() {
		this(new DefaultGetHandler(), new DefaultMultipartPostHandler());
	}

	public DefaultHttpClient(GetHandler<G> getHandler) {
		this(getHandler, new DefaultMultipartPostHandler());
	}

	public DefaultHttpClient(PostHandler<P> postHandler) {
		this(new DefaultGetHandler(), postHandler);
	}

	/**
	 * Every constructor ends here, so creating any client replaces the JVM default CookieHandler
	 * with the shared CookieManager, which affects cookies for all HttpURLConnection use in the
	 * process.
	 */
	public DefaultHttpClient(GetHandler getHandler, PostHandler postHandler) {
		this.getHandler = getHandler;
		this.postHandler = postHandler;
		disableConnectionReuseIfNecessary();
		// 设置CookieHandler
		CookieHandler.setDefault(CookieManager.getInstance());
		CookieHandler.getDefault();
	}

	/**
	 * Authenticator.setDefault is global, so this applies to every connection in the process, not
	 * just this client.
	 */
	public void setAuthenticator(Authenticator authenticator) {
		Authenticator.setDefault(authenticator);
	}

	/**
	 * Null means the connection's own default SSL socket factory is kept.
	 */
	private SSLSocketFactory customizedSSLSocketFactory;

	private HostnameVerifier customizedHostnameVerifier;

	/**
	 * Set a SSLSocketFactory to be used in HttpsURLConnection
	 */
	@Override
	public void setDefaultSSLSocketFactory(SSLSocketFactory factory) {
		customizedSSLSocketFactory = factory;
	}

	@Override
	public void setHostnameVerifier(HostnameVerifier verifier) {
		customizedHostnameVerifier = verifier;
	}

	/**
	 * Only fields that were set are applied; null fields leave the connection's defaults in place.
	 */
	private void initSSL(HttpsURLConnection urlConnection) {
		if (customizedHostnameVerifier != null) {
			urlConnection.setHostnameVerifier(customizedHostnameVerifier);
		}
		if (customizedSSLSocketFactory != null) {
			urlConnection.setSSLSocketFactory(customizedSSLSocketFactory);
		}
	}

	@Override
	public ResponseWrapper<G> get(String url, Map<String, List<String>> headers) {
		// The prefix "http" accepts both http and https; a null URL or any other scheme is
		// rejected before a connection is opened.
		if (url == null || !url.startsWith("http")) {
			throw new IllegalArgumentException("invalid url.");
		}
		HttpURLConnection connection = null;
		try {
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();

			if (url.startsWith("https://")) {
				initSSL((HttpsURLConnection) connection);
			}

			connection.setConnectTimeout(TIMEOUT);
			connection.setDefaultUseCaches(false);
			connection.setUseCaches(false);
			connection.setRequestProperty("connection", "close");
			return this.getHandler.doGet(connection, headers);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Invalid url. " + e.getMessage());
		} catch (IOException e) {
			throw new RuntimeException(e);

		} finally {
			// A lazy handler returns a stream still tied to this connection, and disconnecting
			// here would close it; in that case the caller must call disconnect on the result.
			if (connection != null && !getHandler.needLasyDisconnect()) {
				connection.disconnect();
			}
		}
	}

	private void disableConnectionReuseIfNecessary() {
		// Build.VERSION.SDK is a string, so it is parsed; FROYO is API level 8.
		int sdkInt = Integer.parseInt(android.os.Build.VERSION.SDK);
		// Disable keep-alive before Froyo.
		if (sdkInt < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * Builds a JSON object with a fixed user message and an errorcode picked by exception type,
	 * then by message text.
	 */
	public JSONObject handlerSocketEx(Exception e) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("msg", "对不起，您的网络不给力哦...");
		// A null message becomes empty, so the contains checks below cannot throw.
		String errMsg = e.getMessage() != null ? e.getMessage() : "";
		if (e instanceof SocketException) {
			// Substring tests run in order and the first match wins; for example "Connection reset
			// by peer" gives 71010, and an unmatched SocketException gives 70999.
			if (errMsg.contains("Socket is closed")) {
				map.put("errorcode", "71011");
			} else if (errMsg.contains("Connection reset")) {
				map.put("errorcode", "71010");
			} else if (errMsg.contains("Broken pipe")) {
				map.put("errorcode", "71012");
			} else if (errMsg.contains("Too many open files")) {
				map.put("errorcode", "71009");
			} else {
				map.put("errorcode", "70999");
			}
		} else if (e instanceof SocketTimeoutException) {// 超时异常
			map.put("errorcode", "71006");
		} else if (e instanceof ConnectException) {// connect异常
			map.put("errorcode", "71007");
		} else if (e instanceof BindException) {// bindexception异常
			map.put("errorcode", "71008");
		} else if (e instanceof UnknownHostException) {// 未知主机
			map.put("errorcode", "71003");
		} else {
			map.put("errorcode", "70999");
		}

		return new JSONObject(map);
	}

	@Override
	public ResponseWrapper<P> post(String url, Map<String, List<String>> headers, Map<String, List<String>> params,
			MultipartFile... files) throws IOException {
		if (url == null || !url.startsWith("http")) {
			throw new IllegalArgumentException("invalid url.");
		}
		// 设置referer
		String referer = url;
		// 取 /query/index 之前的部分作为referer
		int idx = url.indexOf("/query/index");
		if (idx > -1) {
			referer = url.substring(0, idx);
		}
		HttpURLConnection connection = null;
		try {
			URL u = new URL(url);

			connection = (HttpURLConnection) u.openConnection();
			if (url.startsWith("https://")) {
				initSSL((HttpsURLConnection) connection);
			}
			connection.setConnectTimeout(TIMEOUT);
			connection.setDefaultUseCaches(false);
			connection.setUseCaches(false);
			// Both directions are enabled so the handler can write the body and read the response.
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestProperty("referer", referer);
			connection.setRequestProperty("Connection", "close");

			// Only MalformedURLException is converted; an IOException from the handler reaches the
			// caller.
			return this.postHandler.doPost(connection, headers, params, files);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Invalid url. " + e.getMessage());
		} finally {
			// Same lazy-disconnect rule as in get: a handler that defers disconnect leaves the
			// connection open for the caller.
			if (connection != null && !postHandler.needLasyDisconnect()) {
				connection.disconnect();
			}
		}

	}

}
