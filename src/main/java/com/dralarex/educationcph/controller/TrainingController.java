/*
 * Fetches training-class, course, message, lecturer and profile data through mEngine and converts
 * each reply for a SimpleCallback. Most methods share one path: a null reply or a Volley error
 * yields null, and otherwise getJsonResult builds a JsonResultEntity. When isResult is true, the
 * entity's message is written back to JSON with JsonUtils.toJson and read into a typed entity, or
 * into that entity's page. Otherwise the JsonResultEntity itself is passed on. Callbacks must
 * therefore check which of these kinds of value they received. updateMineData follows the same
 * rules through an upload callback, and the unread-count methods hand over the raw entity.
 */
package com.dralarex.educationcph.controller;

import android.util.Log;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.core.task.UploadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.educationcph.entity.GradeNotice;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.MineEntity;
import com.dralarex.educationcph.entity.MyDetailPageClassListEntity;
import com.dralarex.educationcph.entity.TeacherActivityEntity;
import com.dralarex.educationcph.entity.TrainingDateEntity;
import com.dralarex.educationcph.entity.TrainingDetailEntity;
import com.dralarex.educationcph.entity.TrainingPageEntity;
import com.dralarex.educationcph.entity.TrainingTitleEntity;
import com.dralarex.educationcph.entity.UserDataEntity;
import com.dralarex.educationcph.util.JsonUtils;

import org.json.JSONObject;

public class TrainingController extends BaseController {
	protected static final String TAG = "TrainingController";

	private static TrainingController controller;

	public static TrainingController getInstance() {
		if (controller == null) {
			controller = new TrainingController();
		}
		return controller;
	}

	/**
	 * 获取我的培训班信息
	 * 
	 * @param type
	 * @param startIndex
	 * @param pageCount
	 */
	public void getMyTraining(int type, int startIndex, int pageCount,
			final SimpleCallback callback) {
		// type, startIndex and pageCount are forwarded unchanged. On success, the callback gets
		// only the page from TrainingPageEntity, not the wrapper.
		mEngine.getMyTraining(type, startIndex, pageCount,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						// A null reply takes the same path as a network error, so callers see null
						// for both.
						if (jsonObject == null) {
							onCallback(callback, null);
							return;
						}
						Log.e("info", "培训班信息====" + jsonObject.toString());

						JsonResultEntity jsonResultEntity = getJsonResult(jsonObject);
						// isResult separates a server success from a reported failure, and only a
						// success is converted. The round trip through toJson gives jsonToBean a
						// JSON string to map onto TrainingPageEntity.
						if (jsonResultEntity.isResult()) {
							TrainingPageEntity entity = JsonUtils.jsonToBean(
									JsonUtils.toJson(jsonResultEntity
											.getMessage()),
									TrainingPageEntity.class);
							onCallback(callback, entity.getPage());
						} else {
							onCallback(callback, jsonResultEntity);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Logs the Volley error and reports null; nothing is retried here.
						Log.e("info", "培训班信息错误====" + volleyError.toString());
						onCallback(callback, null);
					}
				});
	}

	/**
	 * Loads date data for one training record. A success becomes a TrainingDateEntity, a failure
	 * stays the raw JsonResultEntity, and a null reply or network error gives null.
	 */
	public void getMyTrainingHistory(long trainingRecordID,
			final SimpleCallback callback) {
		mEngine.getMyTrainingHistory(trainingRecordID,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						if (jsonObject == null) {
							onCallback(callback, null);
							return;
						}
						JsonResultEntity jsonResultEntity = getJsonResult(jsonObject);
						// A failed result is passed on unchanged, so the caller still receives the
						// server's own result.
						if (jsonResultEntity.isResult()) {
							TrainingDateEntity dateEntity = JsonUtils
									.jsonToBean(JsonUtils
											.toJson(jsonResultEntity
													.getMessage()),
											TrainingDateEntity.class);
							onCallback(callback, dateEntity);
						} else {
							onCallback(callback, jsonResultEntity);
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
	 * 获取培训班详情 url
	 * 
	 * @param courseId
	 * @param trainingRecordID
	 * @param callback
	 */
	public void getTrainingURL(long courseId, long trainingRecordID,
			final SimpleCallback callback) {
		mEngine.getTrainingURL(courseId, trainingRecordID,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						if (jsonObject == null) {
							onCallback(callback, null);
							return;
						}
						JsonResultEntity jsonResultEntity = getJsonResult(jsonObject);
						Log.e("info", jsonResultEntity.toString());
						if (jsonResultEntity.isResult()) {
							// The message is not mapped to an entity here. Its toString value is
							// passed instead, so on success the callback receives a String rather
							// than an entity.
							onCallback(callback, jsonResultEntity.getMessage()
									.toString());
						} else {
							onCallback(callback, jsonResultEntity);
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
	 * 获取培训班信息 头部
	 * 
	 * @param trainingRecordID
	 *            培训记录ID
	 * @param callback
	 */
	public void getTrainingTitle(long trainingRecordID,
			final SimpleCallback callback) {
		// The record id selects the class whose header data is returned.
		mEngine.getTrainingTitle(trainingRecordID, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject == null) {
					onCallback(callback, null);
					return;
				}
				Log.e("info", "获取培训班信息 头部=" + jsonObject.toString());

				JsonResultEntity jsonResultEntity = getJsonResult(jsonObject);
				// Same unwrapping as getMyTraining, but the whole TrainingTitleEntity is passed
				// rather than a page.
				if (jsonResultEntity.isResult()) {
					TrainingTitleEntity entity = JsonUtils.jsonToBean(
							JsonUtils.toJson(jsonResultEntity.getMessage()),
							TrainingTitleEntity.class);
					onCallback(callback, entity);
				} else {
					onCallback(callback, jsonResultEntity);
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
	 * 获取培训班信息 详细
	 * 
	 * @param trainingRecordID
	 *            培训记录ID
	 * @param callback
	 */
	public void getTrainingDetail(long trainingRecordID,
			final SimpleCallback callback) {
		// Same conversion as getTrainingTitle, but into TrainingDetailEntity.
		mEngine.getTrainingDetail(trainingRecordID, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject == null) {
					onCallback(callback, null);
					return;
				}

				Log.e("info", "获取培训班信息 详细==" + jsonObject.toString());
				JsonResultEntity jsonResultEntity = getJsonResult(jsonObject);
				if (jsonResultEntity.isResult()) {
					TrainingDetailEntity detailEntity = JsonUtils.jsonToBean(
							JsonUtils.toJson(jsonResultEntity.getMessage()),
							TrainingDetailEntity.class);
					onCallback(callback, detailEntity);
				} else {
					onCallback(callback, jsonResultEntity);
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
	 * 获取班级课程列表
	 * 
	 * @param trainingRecordID
	 *            培训记录ID
	 * @param studyed
	 *            学习状态
	 * @param status
	 *            必修或选修
	 * @param startIndex
	 *            分页起始位置
	 * @param pageCount
	 *            分页每页多少条
	 */
 public void getTrainingClassList(long trainingRecordID, int studyed,String status,int startIndex,int pageCount, final SimpleCallback callback) {
		// This overload is scoped to one training record. The callback receives only the page
		// inside MyDetailPageClassListEntity.
		mEngine.getTrainingClassList(trainingRecordID, studyed,status,startIndex,pageCount,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						if (jsonObject == null) {
							onCallback(callback, null);
							return;
						}
						Log.e(TAG, "获取培训班课程列表===" + jsonObject.toString());
						JsonResultEntity jsonResultEntity = getJsonResult(jsonObject);
						if (jsonResultEntity.isResult()) {
							MyDetailPageClassListEntity classpage = JsonUtils
									.jsonToBean(
											JsonUtils.toJson(jsonResultEntity
													.getMessage()),
											MyDetailPageClassListEntity.class);
							onCallback(callback, classpage.getPage());
						} else {
							onCallback(callback, jsonResultEntity);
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
	 * This overload is not scoped to a training record. It unwraps the same page type as the one
	 * above.
	 */
	public void getTrainingClassList(int studyed,String status,int startIndex,int pageCount, final SimpleCallback callback) {
		mEngine.getTrainingClassList( studyed,status,startIndex,pageCount,
				new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject jsonObject) {
						if (jsonObject == null) {
							onCallback(callback, null);
							return;
						}
						Log.e(TAG, "获取培训班课程列表===" + jsonObject.toString());
						JsonResultEntity jsonResultEntity = getJsonResult(jsonObject);
						if (jsonResultEntity.isResult()) {
							MyDetailPageClassListEntity classpage = JsonUtils
									.jsonToBean(
											JsonUtils.toJson(jsonResultEntity
													.getMessage()),
													MyDetailPageClassListEntity.class);
							onCallback(callback, classpage.getPage());
						} else {
							onCallback(callback, jsonResultEntity);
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
	 * 获取班级消息列表
	 * 
	 * @param trainingRecordID
	 *            班级ID
	 * @param startIndex
	 *            分页起始位置
	 * @param pageCount
	 *            分页每页多少条
	 */
	public void getTrainingClassMessageList(long trainingRecordID,
			int startIndex, int pageCount, final SimpleCallback callback) {
		// Paged by startIndex and pageCount like the class list. The message is mapped to
		// GradeNotice, and only its page reaches the callback.
		mEngine.getTrainingClassMessageList(trainingRecordID, startIndex,
				pageCount, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						if (jsonObject == null) {
							onCallback(callback, null);
							return;
						}
						Log.e(TAG, "获取培训班消息列表===" + jsonObject.toString());
						JsonResultEntity jsonResultEntity = getJsonResult(jsonObject);
						if (jsonResultEntity.isResult()) {
							GradeNotice notice = JsonUtils.jsonToBean(
									JsonUtils.toJson(jsonResultEntity
											.getMessage()), GradeNotice.class);
							// getPage discards the rest of GradeNotice before the callback sees
							// it.
							onCallback(callback, notice.getPage());
						} else {
							onCallback(callback, jsonResultEntity);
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
	 * 获取讲师详情
	 * 
	 * @param lecturerID
	 *            讲师ID
	 */
	public void getTeacherDetails(long lecturerID, final SimpleCallback callback) {
		// On success, the lecturer's data arrives as a TeacherActivityEntity.
		mEngine.getTeacherDetails(lecturerID, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject == null) {
					onCallback(callback, null);
					return;
				}

				Log.e(TAG, "获取讲师详情===" + jsonObject.toString());
				JsonResultEntity jsonResultEntity = getJsonResult(jsonObject);
				if (jsonResultEntity.isResult()) {
					TeacherActivityEntity activityEntity = JsonUtils.jsonToBean(
							JsonUtils.toJson(jsonResultEntity.getMessage()),
							TeacherActivityEntity.class);
					onCallback(callback, activityEntity);
				} else {
					onCallback(callback, jsonResultEntity);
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
	 * 获取个人信息
	 * 
	 * @param callback
	 */
	public void getMineData(final SimpleCallback callback) {
		// No id is passed to the request. A success yields a MineEntity.
		mEngine.getMineData(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject == null) {
					onCallback(callback, null);
					return;
				}
				Log.e("info", "个人信息====" + jsonObject.toString());
				JsonResultEntity jsonResultEntity = getJsonResult(jsonObject);
				// A failed result arrives as a JsonResultEntity, never as a MineEntity, so callers
				// must check the type they receive.
				if (jsonResultEntity.isResult()) {
					MineEntity mineEntity = JsonUtils.jsonToBean(
							JsonUtils.toJson(jsonResultEntity.getMessage()),
							MineEntity.class);
					onCallback(callback, mineEntity);
				} else {
					onCallback(callback, jsonResultEntity);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("info", "个人信息false====" + error.toString());
				onCallback(callback, null);
			}
		});
	}

	/**
	 * 更新个人信息
	 * 
	 * @param entity
	 * @param callback
	 */
	public void updateMineData(UserDataEntity entity,
			final SimpleCallback callback) {
		// Uses an upload task rather than a Volley request, so the result arrives as a JSON string
		// in onFinished. onStart and onProgress are empty, and onCancelled does nothing, so the
		// callback is not told about a cancellation there.
		mEngine.updateMineData(entity, new UploadTask.UploadCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(Integer... values) {
			}

			@Override
			public void onFinished(String json) {
				Log.e("info", "result===" + json);
				// json2Result stays null when the upload returned no text. That case passes null,
				// just like a network error in the other methods.
				JsonResultEntity json2Result = null;
				if (json != null) {
					json2Result = getJsonResult(json);
				}
				// A success maps the reply's message to MineEntity, the same type getMineData
				// returns. A server failure passes the JsonResultEntity instead.
				if (json2Result != null && json2Result.isResult()) {
					MineEntity mineEntity = JsonUtils.jsonToBean(
							JsonUtils.toJson(json2Result.getMessage()),
							MineEntity.class);
					onCallback(callback, mineEntity);
				} else {
					onCallback(callback, json2Result);
				}
			}

			@Override
			public void onCancelled() {

			}
		});

	}

	/**
	 * 获取新闻消息未读数目
	 * 
	 * @param callback
	 */
	public void getInfoUnReadCount(final SimpleCallback callback) {
		// The result is not unwrapped: the callback receives the JsonResultEntity and must read
		// the count from its message itself.
		mEngine.getInfoUnReadCount(new Response.Listener<JSONObject>() {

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
				onCallback(callback, null);
			}
		});
	}
	/**
	 * Same as the overload above, but it also passes trainingRecordID to the request.
	 */
	public void getInfoUnReadCount(long trainingRecordID,final SimpleCallback callback) {
		mEngine.getInfoUnReadCount(trainingRecordID,new Response.Listener<JSONObject>() {
			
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
				onCallback(callback, null);
			}
		});
	}

}
