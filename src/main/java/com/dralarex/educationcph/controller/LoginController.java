/*
 * Runs login and logout requests through the inherited mEngine and reports results to a
 * SimpleCallback, using the same convention as the other controllers: a null reply or a Volley
 * error yields null. A successful login writes the user id, image server and cookie into ConfigDao
 * before the callback runs, so code reacting to the callback can already read them.
 */
package com.dralarex.educationcph.controller;

import android.util.Log;

import com.dralarex.educationcph.common.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.LoginEntity;
import com.dralarex.educationcph.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController extends BaseController {
	protected static final String TAG = "LoginController";

	private static LoginController controller;

	public static LoginController getInstance() {
		if (controller == null) {
			controller = new LoginController();
		}
		return controller;
	}

	// 1：忘记密码，2：修改密码，0：注册
	public interface VerifyType {
		int REGISTER = 0;
		int FORGET_PWD = 1;
		int MODIFY_PWD = 2;
	}

	/**
	 * Returns -1 when the reply is null, or when userId is absent or cannot be read as a long, so
	 * -1 means no id was found.
	 */
	public long getUserIdFromJson(JSONObject response) {
		if (null != response) {
			try {
				return response.getLong("userId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	public void login(final String name, final String password,
			final SimpleCallback callback) {
		mEngine.login(name, password, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity entity = getJsonResult(response);
				if (entity.isResult()) {
					LoginEntity res = JsonUtils.jsonToBean(
							(JsonUtils.toJson(entity.getMessage())),
							LoginEntity.class);
					// These writes run only when the result flag is set, so a failed login leaves
					// the stored id, server and cookie unchanged.
					ConfigDao.getInstance().setUserId(res.getUserId());
					ConfigDao.getInstance().setImgServer(res.getImgServer());
					ConfigDao.getInstance().setCookie(res.getCookie());
				}
				// The wrapper, not the parsed LoginEntity, goes to the callback in both cases;
				// callers check its result flag.
				onCallback(callback, entity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	public void logout(final SimpleCallback callback) {
		mEngine.logout(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				Log.e("info","logout===="+response.toString());
				JsonResultEntity entity = getJsonResult(response);
				if (entity.isResult()) {
					try {
						// The message object is turned to text and parsed again so that only its
						// inner "message" string is handed to the callback on success.
						JSONObject json = new JSONObject(entity.getMessage()
								.toString());
						String message = json.getString("message");
						onCallback(callback, message);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					onCallback(callback, entity);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

}
