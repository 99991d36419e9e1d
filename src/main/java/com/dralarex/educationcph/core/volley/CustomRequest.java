/*
 * A Volley request that always uses POST. Volley calls getParams to form-encode the body and
 * getHeaders for the headers. parseNetworkResponse turns the reply bytes into a JSONObject on a
 * worker thread, and deliverResponse hands it to the listener. Parse errors go to the error
 * listener instead.
 */
package com.dralarex.educationcph.core.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Form POST of the given params, with the stored cookie sent along; the reply body is parsed to a
 * JSONObject and handed to the listener on the main thread.
 */
public class CustomRequest extends Request<JSONObject> {

	private final Map<String, String> mParams;
	private final Listener<JSONObject> mListener;
	/**
	 * Optional; set it before the request is queued, since getHeaders reads it when the request is
	 * sent.
	 */
	private String mCookie;

	public CustomRequest(String url, Map<String, String> params, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mParams = params;
		mListener = listener;
	}

	public void setCookie(String cookie) {
		mCookie = cookie;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Copied into a new HashMap because the base headers may be an immutable empty map.
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		if (mCookie != null) {
			headers.put("Cookie", mCookie);
		}
		return headers;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Uses the charset from Content-Type, or UTF-8 when none is given.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// Cache headers let Volley store the reply for later hits.
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both failure kinds become a ParseError, so the caller sees one error type.
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
