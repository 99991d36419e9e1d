/*
 * A shared instance exposes three blocking helpers: post, multipart and get. Each one builds a new
 * DefaultHttpClient (which resets the cookie handler again), applies the app's SSL factory if
 * there is one, and makes one request. On InvalidSocketStateException the request is retried once.
 * post and multipart turn other failures into the string {"error":true}, while get returns null.
 */
package cn.brivara.global.core.http.impl;

import cn.brivara.global.core.http.HttpClient;
import cn.brivara.global.core.http.MultipartFile;
import cn.brivara.global.core.http.ResponseWrapper;
import cn.brivara.global.core.net.InvalidSocketStateException;
import cn.brivara.global.core.util.Log;
import cn.brivara.global.umap39.UMAPApp;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
	/**
	 * Eagerly created; the constructor is not private, so other instances can still be made.
	 */
	static HttpUtils utils = new HttpUtils();
	public static HttpUtils getInstance() {
		return utils;
	}

    /**
     * Sends no headers and no files; the body comes back as a String from
     * DefaultMultipartPostHandler.
     */
    public String post(String url, UMAPApp application, Map<String, List<String>> params) {
        Log.e("post=====", url);
        HttpClient<String, String> client = new DefaultHttpClient<String, String>();

        // application must not be null; a null factory leaves the platform default.
        SSLSocketFactory sslSocketFactory = application.getCustomizedSSLSocketFactory();
        if (sslSocketFactory != null) {
            client.setDefaultSSLSocketFactory(sslSocketFactory);
        }

        try {
            ResponseWrapper<String> wrapper = client.post(url, null, params);
            // The code is read but not checked, so a non-success body is returned the same way as
            // a success.
            wrapper.getResponseCode();
            String result = wrapper.getResponseBody();

            return result;
        } catch (InvalidSocketStateException e) {
            try {
                ResponseWrapper<String> wrapper = client.post(url, null, params);
                String result = wrapper.getResponseBody();
                return result;
            } catch (IOException e1) {
                e1.printStackTrace();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("error", true);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                String result = obj.toString();

                return result;
            }

        } catch (Exception e) {
            e.printStackTrace();
            JSONObject obj = new JSONObject();
            try {
                obj.put("error", true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String result = obj.toString();

            return result;
        }
    }

	/**
	 * Same flow as post, but the files are passed along for a multipart body.
	 */
	public String multipart(String url,UMAPApp application, Map<String, List<String>> params, MultipartFile... fileParams) {
		Log.e("post=====", url);
		HttpClient<String, String> client = new DefaultHttpClient<String, String>();

		SSLSocketFactory sslSocketFactory = application.getCustomizedSSLSocketFactory();
		if (sslSocketFactory != null) {
			client.setDefaultSSLSocketFactory(sslSocketFactory);
		}

		try {
			ResponseWrapper<String> wrapper = client.post(url, null, params, fileParams);
			wrapper.getResponseCode();
			String result = wrapper.getResponseBody();

			return result;
		} catch (InvalidSocketStateException e) {
			try {
				ResponseWrapper<String> wrapper = client.post(url, null, params, fileParams);
				String result = wrapper.getResponseBody();
				return result;
			} catch (IOException e1) {
				e1.printStackTrace();
				JSONObject obj = new JSONObject();
				try {
					obj.put("error", true);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				String result = obj.toString();

				return result;
			}

		} catch (Exception e) {
			e.printStackTrace();
			JSONObject obj = new JSONObject();
			try {
				obj.put("error", true);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String result = obj.toString();

			return result;
		}
	}

	public byte[] get(String url,UMAPApp application) {
		// ByteGetHandler makes the result raw bytes instead of a String.
		HttpClient<byte[], String> client = new DefaultHttpClient<byte[], String>(new ByteGetHandler());

		SSLSocketFactory sslSocketFactory = application.getCustomizedSSLSocketFactory();
		if (sslSocketFactory != null) {
			client.setDefaultSSLSocketFactory(sslSocketFactory);
		}

		try {

			// URI(String).toString() returns the input, so this step only checks the syntax; a
			// URISyntaxException ends in the null return.
			URI uri = new URI(url);
			ResponseWrapper<byte[]> wrapper = client.get(uri.toString(), null);
			wrapper.getResponseCode();
			byte[] result = wrapper.getResponseBody();
			return result;
		} catch (InvalidSocketStateException e) {
			// Exceptions from this retry are not caught here and reach the caller.
			ResponseWrapper<byte[]> wrapper = client.get(url, null);
			byte[] result = wrapper.getResponseBody();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject obj = new JSONObject();
			try {
				obj.put("error", true);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Every failure caught here returns null, so callers must check for it.
			return null;
		}

	}
}
