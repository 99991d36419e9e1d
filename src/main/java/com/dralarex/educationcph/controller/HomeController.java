/*
 * Wraps a set of server requests so that each public method hands the inherited mEngine a Volley
 * success listener and an error listener, and each listener turns the reply into one result for
 * the caller's SimpleCallback through onCallback. A null reply or a Volley error yields a null
 * result. Otherwise getJsonResult wraps the reply. When its result flag is set, the message is
 * re-serialised with JsonUtils.toJson and parsed into the entity type that method expects; when it
 * is not set, the JsonResultEntity itself is passed on so the caller can read the failure. Callers
 * therefore tell success from failure by the type or nullness of what the callback receives.
 */
package com.dralarex.educationcph.controller;

import android.util.Log;

import com.dralarex.educationcph.common.SimpleCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.educationcph.entity.ClaInfoDetailEntity;
import com.dralarex.educationcph.entity.CollectPageEntity;
import com.dralarex.educationcph.entity.CourseClaChildEntity;
import com.dralarex.educationcph.entity.CourseClaListEntity;
import com.dralarex.educationcph.entity.CoursePageEntity;
import com.dralarex.educationcph.entity.HomeEntity;
import com.dralarex.educationcph.entity.HomeListBean;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.NoticeEntity;
import com.dralarex.educationcph.entity.NoticeEntity1;
import com.dralarex.educationcph.entity.SysInfoDetailEntity;
import com.dralarex.educationcph.util.JsonUtils;

import org.json.JSONObject;

/**
 * Holds no per-request fields, so concurrent calls do not share state here; each call's context
 * lives only in its own anonymous listeners and the captured callback.
 */
public class HomeController extends BaseController {
	protected static final String TAG = "HomeController";
	private static HomeController controller;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static HomeController getInstance() {
		if (controller == null) {
			controller = new HomeController();
		}
		return controller;
	}

	public void home(final SimpleCallback callback) {
		mEngine.home(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				Log.e("info","HOME====="+response.toString());
				// The wrapper's result flag decides between parsing the payload into a HomeEntity
				// and handing the wrapper itself to the callback.
				JsonResultEntity entity = getJsonResult(response);
				if (entity.isResult()) {
					// The message goes through JsonUtils.toJson first so jsonToBean always
					// receives JSON text, whatever object getMessage holds.
					HomeEntity res = JsonUtils.jsonToBean(
							(JsonUtils.toJson(entity.getMessage())),
							HomeEntity.class);
					onCallback(callback, res);
				} else {
					// On a failed result the callback gets a JsonResultEntity rather than a
					// HomeEntity, so receivers must check the type before casting.
					onCallback(callback, entity);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("info","Home_error====="+error.toString());
				// A transport error is reported as null, exactly like an empty reply, so the
				// caller cannot tell the two cases apart.
				onCallback(callback, null);
			}
		});
	}

	public void getCourseCls(final SimpleCallback callback) {
		mEngine.getCourseCls(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity entity = getJsonResult(response);
				if (entity.isResult()) {
					CourseClaListEntity res = JsonUtils
							.jsonToBean(
									(JsonUtils.toJson(entity.getMessage())),
									CourseClaListEntity.class);
					onCallback(callback, res);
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

	/**
	 * isNeedChild and startIndex are passed to the engine unchanged; the request builder fixes the
	 * page size at 10.
	 */
	public void getCourseList(long pid, int isNeedChild, int startIndex,
			final SimpleCallback callback) {
		mEngine.getCourseList(pid, isNeedChild, startIndex, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity entity = getJsonResult(response);
				if (entity.isResult()) {
					CoursePageEntity res = JsonUtils
							.jsonToBean(
									(JsonUtils.toJson(entity.getMessage())),
									CoursePageEntity.class);
					Log.e("info", "res===" +  res.toString());
					onCallback(callback, res);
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

	/**
	 * Same flow and result type as getCourseList, but the request is keyed by cwType instead of a
	 * parent id, and there is no child flag.
	 */
	public void getCourseListCw(int cwType, int startIndex,
			final SimpleCallback callback) {
		mEngine.getCourseListCw(cwType, startIndex, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}

				JsonResultEntity entity = getJsonResult(response);
				// Logs the wrapper before its flag is checked, so failed replies are also logged.
				Log.e("info", "abc===" + entity.toString());
				if (entity.isResult()) {
					Log.d("info",
							"message===="
									+ JsonUtils.toJson(entity.getMessage()));
					CoursePageEntity res = JsonUtils
							.jsonToBean(
									(JsonUtils.toJson(entity.getMessage())),
									CoursePageEntity.class);
					onCallback(callback, res);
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

	/**
	 * Passes the parent id pid to the engine and parses a successful reply as
	 * CourseClaChildEntity, the child-level counterpart of getCourseCls.
	 */
	public void getCourseChildCls(long pid, final SimpleCallback callback) {
		mEngine.getCourseChildCls(pid, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity entity = getJsonResult(response);
				if (entity.isResult()) {
					CourseClaChildEntity res = JsonUtils
							.jsonToBean(
									(JsonUtils.toJson(entity.getMessage())),
									CourseClaChildEntity.class);
					onCallback(callback, res);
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

	/**
	 * key, cid and startIndex go to the engine unchanged; a successful reply parses into the same
	 * CoursePageEntity shape that the course list methods return.
	 */
	public void getSearchCourseList(String key, long cid, int startIndex,
			final SimpleCallback callback) {
		mEngine.getSearchCourseList(key, cid, startIndex, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity entity = getJsonResult(response);
				if (entity.isResult()) {
					CoursePageEntity res = JsonUtils
							.jsonToBean(
									(JsonUtils.toJson(entity.getMessage())),
									CoursePageEntity.class);
					onCallback(callback, res);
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

	public void getCollectList(int startIndex, final SimpleCallback callback) {
		mEngine.getCollectList(startIndex, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				Log.e("info", "我的收藏列表===" + response.toString());
				JsonResultEntity entity = getJsonResult(response);
				if (entity.isResult()) {
					CollectPageEntity res = JsonUtils
							.jsonToBean(
									(JsonUtils.toJson(entity.getMessage())),
									CollectPageEntity.class);
					// Only the inner page is passed on, not the CollectPageEntity wrapper, unlike
					// methods such as home that return the parsed entity itself.
					onCallback(callback, res.getPage());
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

	/**
	 * Both ids are passed to the engine as strings; there is no payload to parse, so the reply's
	 * wrapper is the result.
	 */
	public void getDelCollectList(String id, String courseId,
			final SimpleCallback callback) {
		mEngine.getDelCollectList(id, courseId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity entity = getJsonResult(response);

				// The wrapper reaches the callback whether or not its result flag is set; callers
				// read the flag to learn if the delete succeeded.
				onCallback(callback, entity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * noticeType is final because the listener reads it later, when the reply arrives, to choose
	 * the parse target.
	 */
	public void getInfoList(final int noticeType, int startIndex,
			final SimpleCallback callback) {
		mEngine.getInfoList(noticeType, startIndex, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity entity = getJsonResult(response);
				if (entity.isResult()) {

					// Type 1 parses into NoticeEntity and any other value into NoticeEntity1. For
					// example, noticeType 2 takes the NoticeEntity1 branch. In both branches only
					// the page inside is passed on.
					if (noticeType == 1) {
						NoticeEntity res = JsonUtils.jsonToBean(
								(JsonUtils.toJson(entity.getMessage())),
								NoticeEntity.class);
						onCallback(callback, res.getPage());
					} else {
						NoticeEntity1 res = JsonUtils
								.jsonToBean((JsonUtils.toJson(entity
										.getMessage())), NoticeEntity1.class);
						onCallback(callback, res.getPage());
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

	public void getInfoDetail(final int noticeType, long noticeId, int gradeId,
			final SimpleCallback callback) {
		mEngine.getInfoDetail(noticeType, noticeId, gradeId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity entity = getJsonResult(response);
				if (entity.isResult()) {
					// Type 1 parses into SysInfoDetailEntity and type 2 into ClaInfoDetailEntity;
					// the whole parsed entity is passed on, not a page.
					if (noticeType == 1) {
						SysInfoDetailEntity res = JsonUtils
								.jsonToBean((JsonUtils.toJson(entity
										.getMessage())),
										SysInfoDetailEntity.class);
						onCallback(callback, res);
					} else if (noticeType == 2) {
						ClaInfoDetailEntity res = JsonUtils
								.jsonToBean((JsonUtils.toJson(entity
										.getMessage())),
										ClaInfoDetailEntity.class);
						onCallback(callback, res);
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

	public void goCollect(long courseId, final SimpleCallback callback) {
		mEngine.goCollect(courseId, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				JsonResultEntity entity = getJsonResult(response);
				// As with the delete call, the wrapper is the result on both success and failure.
				onCallback(callback, entity);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onCallback(callback, null);
			}
		});
	}

	/**
	 * Takes no arguments; a successful reply parses into HomeListBean, the same type
	 * getHistoryList returns.
	 */
	public void getHomeList(final SimpleCallback callback) {
		mEngine.getHomeList(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				Log.e("info","HOMELIST====="+response.toString());
				JsonResultEntity entity = getJsonResult(response);
				if (entity.isResult()) {
					HomeListBean res = JsonUtils.jsonToBean(
							(JsonUtils.toJson(entity.getMessage())),
							HomeListBean.class);
					onCallback(callback, res);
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
	
	/**
	 * Paged by startIndex, but it parses into the same HomeListBean as getHomeList, so one
	 * consumer can handle both results.
	 */
	public void getHistoryList(int startIndex,final SimpleCallback callback) {
		mEngine.getHistoryList(startIndex,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response == null) {
					onCallback(callback, null);
					return;
				}
				// Logs under the same HOMELIST label as getHomeList, so the two replies look alike
				// in the log.
				Log.e("info","HOMELIST====="+response.toString());
				JsonResultEntity entity = getJsonResult(response);
				if (entity.isResult()) {
					HomeListBean res = JsonUtils.jsonToBean(
							(JsonUtils.toJson(entity.getMessage())),
							HomeListBean.class);
					onCallback(callback, res);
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
