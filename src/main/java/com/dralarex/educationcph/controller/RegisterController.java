/*
 * Wraps the registration, organization-list and password-recovery requests: each method forwards
 * its arguments to mEngine and adapts the reply for a SimpleCallback. A non-null reply becomes a
 * JsonResultEntity through getJsonResult and is passed on as it is. A null reply or a Volley error
 * passes null instead. Callers therefore read the server's verdict from the entity and treat null
 * as a request that never produced a reply. The instance is created on the first getInstance call
 * and reused afterwards.
 */
package com.dralarex.educationcph.controller;

import android.util.Log;

import com.dralarex.educationcph.common.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.educationcph.entity.JsonResultEntity;

import org.json.JSONObject;

public class RegisterController extends BaseController {
	protected static final String TAG = "RegisterController";

	private static RegisterController controller;

	public static RegisterController getInstance() {
		if (controller == null) {
			controller = new RegisterController();
		}
		return controller;
	}
	
	/**
	 * 获取机构列表
	 * 
	 * @param id
	 */
	public void getOrgList(long id,final SimpleCallback callback) {
		// The id is sent unchanged. The result is not unwrapped here, so the caller extracts the
		// organization list from the entity's message.
		mEngine.getOrgList(id, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity jsonResultEntity = getJsonResult(jsonObject);
				onCallback(callback, jsonResultEntity);
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures and null replies both arrive as null, so the callback cannot
				// tell them apart.
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 注册
	 * 
	 * @param userName
	 *            用户名
	 * @param phoneNum
	 *            手机号
	 * @param passWord
	 *            密码
	 * @param realName
	 *            真实姓名
	 * @param idCard
	 *            身份证
	 * @param organizationID
	 *            机构ID
	 * @param orgName
	 *            机构名称
	 * @param orgCode
	 *            机构代码
	 */

	public void register(String userName, String phoneNum, String passWord,
			String realName, String idCard, long organizationID,
			String orgName, String orgCode, final SimpleCallback callback) {
		// Every field goes into the request in the order given, with no local checks. The server's
		// verdict comes back inside the JsonResultEntity.
		mEngine.register(userName, phoneNum, passWord, realName, idCard,
				organizationID, orgName, orgCode,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						if (jsonObject == null) {
							onCallback(callback, null);
							return;
						}
						Log.e("info", "Regiter====" + jsonObject.toString());
						JsonResultEntity jsonResultEntity = getJsonResult(jsonObject);
						onCallback(callback, jsonResultEntity);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						onCallback(callback, null);
					}
				});

	}

	/**
	 * 找回密码，获取验证码
	 * 
	 * @param userName
	 * @param phoneNum
	 * @param callback
	 */
	public void getFindPwdSeccode(String userName,String phoneNum, final SimpleCallback callback) {
		// Both the user name and the phone number are sent. The callback's entity carries the
		// server's result for the code request.
		mEngine.getFindPwdSeccode(userName,phoneNum, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject == null) {
					onCallback(callback, null);
					return;
				}

				Log.e("info", "获取验证码====" + jsonObject.toString());
				JsonResultEntity jsonResultEntity = getJsonResult(jsonObject);
				onCallback(callback, jsonResultEntity);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 重置密码
	 * 
	 * @param phoneNum
	 * @param callback
	 */
	public void changPwd(String phoneNum, final SimpleCallback callback) {
		// The phone number is passed to mEngine.changePwd unchanged. A server reply reaches the
		// callback as a JsonResultEntity.
		mEngine.changePwd(phoneNum, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject == null) {
					onCallback(callback, null);
					return;
				}
				Log.e("info", "重置密码====" + jsonObject.toString());
				JsonResultEntity jsonResultEntity = getJsonResult(jsonObject);
				onCallback(callback, jsonResultEntity);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}
}
