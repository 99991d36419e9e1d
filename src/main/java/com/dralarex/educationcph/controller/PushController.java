/*
 * Receives push-service callbacks, filters incoming push messages, and hands them to a background
 * looper thread that updates stored unread counts and refreshes the news views. onMessage parses
 * the payload as JSON, maps its "method" field to a resource-id message code, and posts it through
 * sendMsg2WorkThread to MsgHandler. MsgHandler runs on the thread started in the private
 * constructor. onBind forwards the push client and channel ids to the backend through bind2Server
 * once ConfigDao holds a positive user id. The singleton is built lazily, so the worker thread
 * exists only after the first getInstance call.
 */
package com.dralarex.educationcph.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.dralarex.educationcph.MainApp;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.util.AppUtils;
import com.myron.educationcph.R;

import org.json.JSONObject;

/**
 * 推送消息控制器
 */
public final class PushController extends BaseController {
	public static final String TAG = PushController.class.getSimpleName();

	private static PushController pushController;
	/**
	 * Started once in the constructor. Its looper runs every MsgHandler message, so counter
	 * updates and refreshes happen off the thread that delivered the push.
	 */
	private HandlerThread mHandlerThread = new HandlerThread("msgThread");
	private MsgHandler mHandler;

	/**
	 * Dispatches on msg.what. Codes other than the three handled here, such as the IM code posted
	 * by onMessage, only reach super.handleMessage.
	 */
	private static class MsgHandler extends Handler {

		public MsgHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			JSONObject msgJson = (JSONObject) msg.obj;
			if (msg.what == R.id.push_new_course) {
				// 推送新课程
				NewsController.getInstance().referash(msgJson, msg.what);
			} else if (msg.what == R.id.push_system) {
				// 推送系统消息
				int count = ConfigDao.getInstance().getSystemMessageCount();
				// Reads the stored unread count, then writes it back incremented (3 becomes 4, for
				// example). Because these messages run on one looper thread, pushes posted here
				// are applied one after another.
				ConfigDao.getInstance().setSystemMessageCount(count + 1);
				NewsController.getInstance().referash(msgJson, msg.what);
				NewsController.getInstance().referashIndex();// 首页刷新
			} else if (msg.what == R.id.push_class) {
				// 推送班级消息
				int count = ConfigDao.getInstance().getClassMessageCount();
				ConfigDao.getInstance().setClassMessageCount(count + 1);
				NewsController.getInstance().referash(msgJson, msg.what);
				NewsController.getInstance().referashIndex();
			}
			super.handleMessage(msg);
		}
	}

	public static PushController getInstance() {
		if (pushController == null) {
			pushController = new PushController();
		}
		return pushController;
	}

	private PushController() {
		mHandlerThread.start();
		// The thread must already be started for getLooper to return its looper. Binding the
		// handler to that looper makes every posted message run on msgThread.
		mHandler = new MsgHandler(mHandlerThread.getLooper());
	}

	/**
	 * 开启推送服务
	 */
	public void startWork() {
		Log.d(TAG, "[ startWork ]");

	}

	/**
	 * 停止推送服务
	 */
	public void stopWork() {
		Log.d(TAG, "[ stopWork  ]");
		PushManager.stopWork(MainApp.getContext());
	}

	/**
	 * 绑定百度云推送
	 * 
	 * @param errorCode
	 *            错误码，0为成功
	 * @param appId
	 *            appid
	 * @param userId
	 *            推送用户id
	 * @param channelId
	 *            频道id
	 * @param requestId
	 *            请求id
	 */
	public void onBind(int errorCode, String appId, String userId,
			String channelId, String requestId) {
		// Only errorCode 0 counts as success. Even then, the server binding happens only when a
		// positive user id is stored; otherwise the ids are just logged.
		if (errorCode == 0) {
			Log.d(TAG, "[ onBind success ] ");
			Log.e(TAG, "userId = "+userId + ",channelId="+ channelId);

			long longUserId = ConfigDao.getInstance().getUserId();
			if (longUserId > 0) {
				Log.d(TAG, "[ onBind -->bing2Server  UserId=" + longUserId + " ]");
				bind2Server(userId, channelId);
			} else {
				Log.d(TAG, "[ onBind -->bing2Server  UserId=" + longUserId + " ]");
			}
		} else {
			Log.d(TAG, "[ onBind error ] ");
		}
	}

	/**
	 * 解绑百度云推送
	 * 
	 * @param errorCode
	 *            错误码，0为成功
	 * @param requestId
	 *            请求id
	 */
	public void onUnbind(int errorCode, String requestId) {
		if (errorCode == 0) {
			Log.d(TAG, "[ push service unbind success ] ");

		} else {
			Log.d(TAG, "[ push service unbind error ] ");
		}

	}

	/**
	 * 绑定服务器
	 * 
	 * @param clientId
	 * @param channelId
	 */
	public void bind2Server(String clientId, String channelId) {
		// Repeats the user-id check because this method is public. Any missing value, for example
		// userId 0 or an empty channelId, is logged and the method returns without sending a
		// request.
		long longUserId = ConfigDao.getInstance().getUserId();
		if (longUserId <= 0 || TextUtils.isEmpty(channelId)
				|| TextUtils.isEmpty(clientId)) {
			Log.e(TAG, " [ bing2Servier params  error userId=" + longUserId
					+ " clientId=" + clientId + " channelId=" + channelId
					+ " ] ");
			return;
		}
		Log.d(TAG, "[ start bind2Server userId=" + longUserId + " ]");
		int versionCode = AppUtils.getVersionCode(MainApp.getContext());
		// The outcome is only logged. Success, server failure and network error are not reported
		// to callers, and nothing is retried.
		mEngine.bind(longUserId, clientId, channelId, UserFrom.ANDROID, versionCode,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						if (isSuccess(jsonObject.toString())) {
							Log.d(TAG, "[ bing2Server success ] "
									+ jsonObject.toString());
						} else {
							Log.d(TAG, "[ bing2Server failed ] "
									+ jsonObject.toString());

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null) {
							Log.d(TAG, "[ bing2Server error ] " + error.toString());
						}
					}
				});

	}

	/**
	 * 接收到百度云推送的消息
	 * 
	 * @param message
	 * @param customContentString
	 */
	public void onMessage(String message, String customContentString) {

		Log.e(TAG, "message====" + message);
		// Empty pushes, and pushes that arrive while no positive user id is stored, are dropped
		// before any parsing.
		if (TextUtils.isEmpty(message)) {
			return;
		}
		long userId = ConfigDao.getInstance().getUserId();
		if (userId <= 0) {
			return;
		}
		// Any exception, including one from non-JSON text, ends handling with no effect. For
		// example, {"method":"System"} maps to push_system and the worker raises the system count,
		// while TEST is only logged and unknown methods are ignored.
		try {
			JSONObject json = new JSONObject(message);
			if (!json.has("method")) {
				return;
			}
			String method = json.getString("method");
			if (PushMethod.IM.equals(method)) {// IM
				sendMsg2WorkThread(R.id.received_im_msg, json);
			} else if (PushMethod.PUSH_TEST.equals(method)) {
				Log.d(TAG, "test" + json.toString());
			} else if (PushMethod.NEW_COURSE.equals(method)) {// 课程
				sendMsg2WorkThread(R.id.push_new_course, json);
				Log.d(TAG, "message" + json.toString());
			} else if (PushMethod.SYSTEM.equals(method)) {// 系统消息
				sendMsg2WorkThread(R.id.push_system, json);
			} else if (PushMethod.CLASS.equals(method)) {// 班级消息
				sendMsg2WorkThread(R.id.push_class, json);
			}
		} catch (Exception e) {
		}
	}

	public void onNotificationClicked(String title, String description,
			String customContentString) {
	}

	public interface IPushChangeListener {
	}

	/**
	 * Values of the payload's method field, matched case-sensitively with equals in onMessage.
	 */
	public interface PushMethod {
		static final String PUSH_TEST = "TEST";
		static final String IM = "IM";
		static final String NEW_COURSE = "NewCourse";

		static final String SYSTEM = "System";

		static final String CLASS = "Class";
	}

	/**
	 * 将推送消息交给工作线程处理
	 * 
	 * @param what
	 * @param json
	 */
	private void sendMsg2WorkThread(int what, JSONObject json) {
		// Nothing is posted when there is no handler or no payload. The JSON travels in
		// Message.obj, which MsgHandler casts back to JSONObject.
		if (mHandler != null && json != null) {
			mHandler.obtainMessage(what, json).sendToTarget();
		}
	}
}
