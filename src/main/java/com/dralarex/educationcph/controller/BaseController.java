/*
 * Base for controllers. It gives each subclass the shared CommonEngine, a Handler bound to the
 * main looper, and helpers that read the result and message fields of the server's JSON reply.
 */
package com.dralarex.educationcph.controller;

import android.os.Handler;
import android.text.TextUtils;

import com.dralarex.educationcph.MainApp;
import com.dralarex.educationcph.common.CommonEngine;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseController {
	protected static final String TAG = "BaseController";
	public static final int PAGE_SIZE = 20;
	CommonEngine mEngine;
	Handler mHandler;

	public interface JsonResult {
		String RESULT = "result";
		String MESSAGE = "message";
		String CODE = "code";
	}

	public interface UserFrom {
		// 1浏览器、2PC客户端、3Android客户端、4IOS客户端5windows phone6微信微网站
		/**
		 * 1浏览器
		 */
		int BROWSER = 1;
		/**
		 * 2PC客户端
		 */
		int PC = 2;
		/**
		 * 3Android客户端
		 */
		int ANDROID = 3;
		/**
		 * 4 IOS客户端
		 */
		int IOS = 4;
		/**
		 * 5windows phone
		 */
		int WP = 5;
		/**
		 * 6微信微网站
		 */
		int WEIXIN = 6;
	}

	public interface ErrorCode {
		/**
		 * 604：订单重复
		 */
		String ERR_ORDER_REPEAT = "604";
	}

	public BaseController() {
		// The handler posts to the main looper, so runnables posted from background threads run on
		// the UI thread. MainApp's context must exist before a controller is built.
		this.mHandler = new Handler(MainApp.getContext().getMainLooper());
		this.mEngine = CommonEngine.getInstance();
	}

	/**
	 * Null-safe dispatch: a missing callback is skipped silently.
	 */
	void onCallback(SimpleCallback callback, Object param) {
		if (callback != null) {
			callback.onCallback(param);
		}
	}

	/**
	 * Returns false for null or empty text, malformed JSON, or a missing "result" key. org.json's
	 * getBoolean also accepts the strings "true" and "false".
	 */
	protected boolean isSuccess(String jsonStr) {
		boolean result = false;
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				result = json.getBoolean(JsonResult.RESULT);
			} catch (JSONException e) {
				result = false;
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns null when json is null or has no "message" key.
	 */
	protected String getMessage(JSONObject json) {
		String message = null;
		if (json != null) {
			try {
				message = json.getString(JsonResult.MESSAGE);
			} catch (JSONException e) {
				message = null;
				e.printStackTrace();
			}
		}
		return message;
	}

	protected JsonResultEntity getJsonResult(JSONObject jsonObject) {
		JsonResultEntity jsonResult = null;
		if (jsonObject != null) {
			jsonResult = JsonUtils.jsonToBean(jsonObject.toString(), JsonResultEntity.class);
		}
		return jsonResult;
	}

	protected JsonResultEntity getJsonResult(String jsonString) {
		JsonResultEntity jsonResult = null;
		if (jsonString != null) {
			jsonResult = JsonUtils.jsonToBean(jsonString, JsonResultEntity.class);
		}
		return jsonResult;
	}

	/**
	 * Stricter than getJsonResult: it returns null both when parsing fails and when the parsed
	 * result flag is false, so callers get an entity only on success.
	 */
	protected JsonResultEntity getJsonResult2(String jsonString) {
		JsonResultEntity jsonResult = null;
		if (jsonString != null) {
			jsonResult = JsonUtils.fromJson(jsonString, JsonResultEntity.class);
		}
		if (jsonResult == null) {
			if (!TextUtils.isEmpty(jsonString)) {
				// A task is posted to the main thread only when non-empty text failed to parse.
				this.mHandler.post(new Runnable() {

					@Override
					public void run() {
						MainApp.getContext();
					}
				});
			}
		} else if (!jsonResult.isResult()) {// 如果解析成功但是Result==false
			// A task is posted only when the message is non-null and its text is non-empty; in
			// either case the method returns null below.
			if (jsonResult.getMessage() != null && !TextUtils.isEmpty(jsonResult.getMessage().toString())) {
				this.mHandler.post(new Runnable() {

					@Override
					public void run() {
						MainApp.getContext();
					}
				});
			}
			return null;
		}
		return jsonResult;
	}

}
