/*
 * Builds and sends the client's requests to the server's /api endpoints. Each request method adds
 * an endpoint path to the test base URL and asks the shared CommonDataHandler for the form
 * parameters. It then wraps those parameters and the caller's listeners in a CustomRequest and
 * passes it to addToRequestQueue. That method attaches the stored cookie and queues the request on
 * the EducationRequestQueue singleton. The exception is updateMineData, which sends a multipart
 * body through an UploadTask instead of the queue. Callers get the single engine through
 * getInstance, and results come back only through the listeners or upload callback they supply.
 */
package com.dralarex.educationcph.common;

import android.util.Log;

import com.dralarex.educationcph.core.task.UploadTask;
import com.dralarex.educationcph.core.task.UploadTask.UploadCallback;
import com.dralarex.educationcph.core.volley.CustomRequest;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.UserDataEntity;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

import java.util.Map;

public class CommonEngine {

	/**
	 * Both base URLs are read once, when the singleton is built, so later changes in AppAssembly
	 * do not reach this instance. mBaseUrl is used only by the public getUrl; every request method
	 * below adds its path to mTestUrl instead.
	 */
	private final String mBaseUrl = AppAssembly.getBaseUrl();
	private final String mTestUrl = AppAssembly.getTestUrl();
	/**
	 * One handler instance is shared by all request methods to build their parameter maps, or the
	 * multipart entity for updateMineData.
	 */
	private CommonDataHandler mDHandler;
	/**
	 * Taken once in the constructor; addToRequestQueue and clearCache check it for null before
	 * each use.
	 */
	private EducationRequestQueue mRequestQueue;

	/**
	 * Initialization-on-demand holder: the engine is created on the first call. The JVM's class
	 * loading makes sure only one instance is created, even if two threads make that first call at
	 * once.
	 */
	public static CommonEngine getInstance() {
		return EngineHolder.sEngine;
	}

	private static class EngineHolder {
		private static CommonEngine sEngine = new CommonEngine();
	}

	/**
	 * Private, so getInstance is the only way to reach the engine and its shared handler and
	 * queue.
	 */
	private CommonEngine() {
		mDHandler = new CommonDataHandler();
		mRequestQueue = EducationRequestQueue.getInstance();
	}

	/**
	 * Every Volley request in this class passes through here. If the cookie stored in ConfigDao is
	 * anything other than the literal "myron", the request is cast to CustomRequest and given that
	 * cookie, so req must then be a CustomRequest or the cast throws ClassCastException. If the
	 * queue is null, the request is dropped and neither listener is called.
	 */
	public <T> void addToRequestQueue(Request<T> req) {
		if (!ConfigDao.getInstance().getCookie().equals("myron")) {
			((CustomRequest) req).setCookie(ConfigDao.getInstance().getCookie());
		}
		if (mRequestQueue != null) {
			mRequestQueue.addToRequestQueue(req);
		}
	}

	/**
	 * Plain concatenation with no separator added, so url must start with "/" as every path in
	 * this class does. For example, base B and "/api/user/login.do" give B + "/api/user/login.do".
	 */
	public String getUrl(String url) {
		return mBaseUrl + url;
	}

	/**
	 * Used to build the URL in every request method here; the same concatenation rule as getUrl
	 * applies.
	 */
	private String getTestUrl(String url) {
		return mTestUrl + url;
	}

	/**
	 * Passes run on to the queue's cache clearing; if the queue is null, run is never invoked.
	 */
	public void clearCache(Runnable run) {
		if (mRequestQueue != null) {
			mRequestQueue.clearCache(run);
		}
	}

	/**
	 * 
	 * @Title: login
	 * @Description: 登录
	 * @param username
	 * @param password
	 * @param listener
	 * @param errorListener
	 * @return void
	 */
	public void login(String username, String password, Listener<JSONObject> listener, ErrorListener errorListener) {
		// Username and password go into the form parameters built by mDHandler. The JSON reply, or
		// any error, reaches only the two listeners passed in.
		String url = getTestUrl("/api/user/login.do");
		Map<String, String> params = mDHandler.getLoginParams(username, password);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	public void getMyTraining(int gradeType, int startIndex, int pageSize, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		// getHomeList and getHistoryList call the same listMyGrade.do endpoint; the three methods
		// differ only in the parameter builder they use and the arguments they pass to it.
		String url = getTestUrl("/api/grade/listMyGrade.do");
		Map<String, String> params = mDHandler.getMyTraining(gradeType, startIndex, pageSize);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	/**
	 * 
	 * @Title: getMyTrainingHistory
	 * @Description: 获取我的培训列表
	 * @param gradeId
	 * @param listener
	 * @param errorListener
	 * @return void
	 */
	public void getMyTrainingHistory(long gradeId, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = getTestUrl("/api/grade/gradeRecord.do");
		Map<String, String> params = mDHandler.getMyHistoryTraining(gradeId);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	/**
	 * 
	 * @Title: getTrainingTitle
	 * @Description: 获取培训列表
	 * @param gradeId
	 * @param listener
	 * @param errorListener
	 * @return void
	 */
	public void getTrainingTitle(long gradeId, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = getTestUrl("/api/grade/gradeIndex.do");
		// This call reuses getMyHistoryTraining as its builder, so it sends the same parameters as
		// getMyTrainingHistory, but to gradeIndex.do.
		Map<String, String> params = mDHandler.getMyHistoryTraining(gradeId);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	/**
	 * 
	 * @Title: getTrainingDetail
	 * @param gradeId
	 * @param listener
	 * @param errorListener
	 * @return void
	 */
	public void getTrainingDetail(long gradeId, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = getTestUrl("/api/grade/gradeInfo.do");
		// Unlike the two calls above, this one has its own builder, getTrainingDetail, for the
		// same single gradeId.
		Map<String, String> params = mDHandler.getTrainingDetail(gradeId);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	/**
	 * 
	 * @Title: getTrainingClassList
	 * @Description: 获取培训班列表
	 * @param listener
	 * @param errorListener
	 * @return void
	 */
	public void getTrainingClassList(long gradeId, int studyed, String status, int startIndex, int pageSize,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = getTestUrl("/api/grade/listGradeCourse.do");
		// Same endpoint as the overload below, but this one passes the caller's gradeId to the
		// builder together with the filter and paging values.
		Map<String, String> params = mDHandler.getTrainingClassList(gradeId, studyed, status, startIndex, pageSize);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	/**
	 * 
	 * @Title: getTrainingClassList
	 * @Description: 获取子培训班列表
	 * @param studyed
	 * @param status
	 * @param startIndex
	 * @param pageSize
	 * @param listener
	 * @param errorListener
	 * @return void
	 */
	public void getTrainingClassList(int studyed, String status, int startIndex, int pageSize,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = getTestUrl("/api/grade/listGradeCourse.do");
		// No gradeId is passed here: the builder sends "0" for it, with the study filter, status
		// and paging params.
		Map<String, String> params = mDHandler.getTrainingClassList(studyed, status, startIndex, pageSize);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	/**
	 * 
	 * @Title: getTrainingClassMessageList
	 * @Description:获取班级消息列表
	 * @param gradeId
	 * @param startIndex
	 * @param pageSize
	 * @param listener
	 * @param errorListener
	 * @return void
	 */
	public void getTrainingClassMessageList(long gradeId, int startIndex, int pageSize, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		String url = getTestUrl("/api/notice/listGradeNotice.do");
		// gradeId picks the class whose notices are listed; startIndex and pageSize page the
		// result.
		Map<String, String> params = mDHandler.getTrainingClassMessageList(gradeId, startIndex, pageSize);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	/**
	 * 
	 * @Title: getTeacherDetails
	 * @Description: 获取教师详情
	 * @param teacherId
	 * @param listener
	 * @param errorListener
	 * @return void
	 */
	public void getTeacherDetails(long teacherId, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = getTestUrl("/api/course/getAuthorIntroductionAndCourse.do");
		// teacherId is the only value the caller supplies to this request.
		Map<String, String> params = mDHandler.getTeacherDetails(teacherId);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	/**
	 * 
	 * @Title: getMineData
	 * @Description:获取我的数据
	 * @param listener
	 * @param errorListener
	 * @return void
	 */
	public void getMineData(Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = getTestUrl("/api/user/userCenter.do");
		// No argument is passed to the builder. The same getDataWithUserId map is also sent by the
		// unread-count overload that takes no gradeId.
		Map<String, String> params = mDHandler.getDataWithUserId();
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	/**
	 * 
	 * @Title: updateMineData
	 * @Description:更新个人信息
	 * @param data
	 * @param callback
	 * @return void
	 */
	public void updateMineData(UserDataEntity data, UploadCallback callback) {
		// Unlike the other calls, this sends a multipart body through UploadTask rather than the
		// Volley queue. The cookie step in addToRequestQueue is therefore not applied here, and
		// the result arrives through callback instead of listeners.
		String url = getTestUrl("/api/user/userConfigSave.do");
		
		// data must be non-null, because getHeadPicpath is called on it before the entity is
		// built.
		Log.e("info", "data==="+data.getHeadPicpath());
		
		// mDHandler turns the user data into the multipart form that is uploaded below.
		MultipartEntity entity = mDHandler.updateMineData(data);
		
		
		Log.e("info", "entity==="+entity.toString());
		
		// A new task is created on each call; the URL is given when the task is executed, not to
		// the constructor.
		UploadTask task = new UploadTask(entity, callback);
		task.execute(url);
	}

	/**
	 * 
	 * @Title: getTrainingURL
	 * @Description:获取在线播放地址
	 * @param courseId
	 * @param gradeId
	 * @param listener
	 * @param errorListener
	 * @return void
	 */
	public void getTrainingURL(long courseId, long gradeId, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = getTestUrl("/api/play/getView.do");
		// Both courseId and gradeId are sent, so the same course can be asked for within a
		// specific class.
		Map<String, String> params = mDHandler.getTrainingURL(courseId, gradeId);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	/**
	 * 推送绑定
	 */
	public void bind(long userId, String clientId, String channelId, int deviceType, int versionCode,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = getTestUrl("/api/push/bind.do");
		// All five caller values are passed to the builder unchanged; userId is given explicitly
		// here rather than read by the handler.
		Map<String, String> params = mDHandler.getBindParams(userId, clientId, channelId, deviceType, versionCode);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	/**
	 * @Title: home
	 * @Description:获取首页
	 * @param listener
	 * @param errorListener
	 * @return void
	 */
	public void home(Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = getTestUrl("/api/course/index.do");
		// The home request has no caller-supplied values; getHomeParams builds the whole map.
		Map<String, String> params = mDHandler.getHomeParams();
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	/**
	 * ***获取课程类别
	 * @param listener 
	 * @param errorListener
	 */
	public void getCourseCls(Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = getTestUrl("/api/course/getCourseCatalog.do");
		// getCommonNoParams is shared with logout, so both requests use the same builder with no
		// caller-supplied values.
		Map<String, String> params = mDHandler.getCommonNoParams();
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	/**获取课程列表
	 * @param catalogId课程类别Id
	 * @param isNeedChild 
	 * @param startIndex
	 * @param listener
	 * @param errorListener
	 */
	public void getCourseList(long catalogId, int isNeedChild, int startIndex, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		String url = getTestUrl("/api/course/getCoursesList.do");
		// isNeedChild is an int flag passed through as given; catalogId and startIndex pick the
		// category and the page start.
		Map<String, String> params = mDHandler.getCourseListParams(catalogId, isNeedChild, startIndex);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}
	
	
	/**
	 * ***首页列表
	 * @param listener
	 * @param errorListener
	 */
	public void getCourseListCw(int cwType,int startIndex,Listener<JSONObject> listener,
			ErrorListener errorListener) {
		String url =getTestUrl("/api/course/getCourseListByCwType.do");
		// Only cwType and startIndex come from the caller; any other field is set inside
		// getCourseListCwParams.
		Map<String, String> params = mDHandler.getCourseListCwParams(cwType,startIndex);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	/**获取子课程类别
	 * @param catalogId课程类别Id
	 * @param listener
	 * @param errorListener
	 */
	public void getCourseChildCls(long catalogId, Listener<JSONObject> listener, ErrorListener errorListener) {
		String url = getTestUrl("/api/course/getCourseChildCatalog.do");
		// catalogId is the parent category whose child categories are requested.
		Map<String, String> params = mDHandler.getCourseChildClaParams(catalogId);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	/***获取搜索课程列表
	 * @param keyword 关键字
	 * @param catalogId 课程类别ID
	 * @param startIndex起始位置
	 * @param listener
	 * @param errorListener
	 */
	public void getSearchCourseList(String keyword, long catalogId, int startIndex, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		String url = getTestUrl("/api/course/getIndexQueryCoursesList.do");
		// keyword is handed to the builder as given; this method does no trimming or empty check.
		Map<String, String> params = mDHandler.getSearchCourseListParams(keyword, catalogId, startIndex);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}
	
	public void checkUpdate(int version,Listener<JSONObject> listener,ErrorListener errorListener){
		String url = getTestUrl("/api/update/updateAppVersion.do");
		// The caller's version number is the only value sent to the update endpoint.
		Map<String, String> params = mDHandler.getVersionCodeParams(version);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}
	
	public void logout(Listener<JSONObject> listener,ErrorListener errorListener){
		String url =getTestUrl("/api/user/loginOut.do");
		// Uses the same no-argument builder as getCourseCls, so logout sends only what
		// getCommonNoParams supplies.
		Map<String,String> params = mDHandler.getCommonNoParams();
		CustomRequest request = new CustomRequest(url,params,listener,errorListener);
		addToRequestQueue(request);
	}
	
	public void getCollectList(int startIndex,Listener<JSONObject> listener, ErrorListener errorListener){
		String url =getTestUrl("/api/collection/listCollection.do");
		// Only startIndex is caller-supplied; any page size comes from getCollectListParams.
		Map<String, String> params = mDHandler.getCollectListParams(startIndex);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}
	public void getDelCollectList(String id,String courseId,Listener<JSONObject> listener, ErrorListener errorListener){
		String url =getTestUrl("/api/collection/deleteCollection.do");
		// Both ids are Strings here, unlike goCollect, which takes courseId as a long.
		Map<String, String> params = mDHandler.getDelCollectListParams(id,courseId);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}
	
	/***
	 * 获取消息列表
	 * @param type
	 * @param startIndex
	 * @param listener
	 * @param errorListener
	 */
	public void getInfoList(int type,int startIndex,Listener<JSONObject> listener,ErrorListener errorListener){
		String url =getTestUrl("/api/notice/listNotice.do");
		// type and startIndex are passed to the builder as given; getInfoDetail takes type in the
		// same int form.
		Map<String, String> params = mDHandler.getInfoListParams(type,startIndex);
		CustomRequest request =new CustomRequest(url,params,listener,errorListener);
		addToRequestQueue(request);
	}
	
	/**
	 * Detail requests also carry type and gradeId, not just noticeId.
	 */
	public void getInfoDetail(int type,long noticeId,int gradeId,Listener<JSONObject> listener, ErrorListener errorListener){
		String url =getTestUrl("/api/notice/detailNotice.do");
		Map<String, String> params = mDHandler.getInfoDetailParams(type,noticeId,gradeId);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}
	
	/**
	 * 
	 * @Title: goCollect
	 * @Description:收藏
	 * @param courseId
	 * @param listener
	 * @param errorListener
	 * @return void
	 */
	public void goCollect(long courseId, Listener<JSONObject> listener, ErrorListener errorListener){
		String url =getTestUrl("/api/collection/addCollection.do");
		// courseId is the only caller value; the result of adding the collection entry comes back
		// through listener.
		Map<String, String> params = mDHandler.goCollectParams(courseId);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}
	
	
	/***
	 * 
	 * @param listener
	 * @param errorListener
	 */
	public void getInfoUnReadCount(Listener<JSONObject> listener, ErrorListener errorListener) {
		String url =getTestUrl("/api/notice/noticeCount.do");
		// This overload calls the same noticeCount.do endpoint as the one below, but without a
		// gradeId, using the shared getDataWithUserId map.
		Map<String,String> params = mDHandler.getDataWithUserId();
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}
	
	
	/**
	 * Use this overload to count the notices of one class, given by gradeId. The user id is still
	 * supplied by mDHandler.
	 */
	public void getInfoUnReadCount(long gradeId,Listener<JSONObject> listener, ErrorListener errorListener) {
		String url =getTestUrl("/api/notice/noticeCount.do");
		Map<String,String> params = mDHandler.getData(gradeId);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}
	
	/***
	 * 获取组织列表
	 * @param parentId
	 */
	public void getOrgList(long parentId,Listener<JSONObject> listener, ErrorListener errorListener) {
		String url =getTestUrl("/api/user/getOrgList.do");
		// parentId is the only caller-supplied value for the organization list request.
		Map<String,String> params = mDHandler.getOrgList(parentId);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
		
	}

	/***
	 * 注册
	 * @param userRealName
	 * @param userPhone
	 * @param cardNumber
	 * @param orgId
	 * @param listener
	 * @param errorListener
	 */
	public void register(String userName,String userPhone,String passWord, String userRealName, String cardNumber, long orgId,String orgName,String orgCode,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		String url =getTestUrl("/api/user/register.do");
		// All eight registration fields go to the builder in this order; orgId is a long, while
		// orgName and orgCode are Strings.
		Map<String,String> params =mDHandler.register(userName,userPhone,passWord,userRealName,cardNumber,orgId,orgName,orgCode);
		CustomRequest request =new CustomRequest(url,params,listener,errorListener);
		addToRequestQueue(request);
	}
	
	
	/**
	 * 获取验证码
	 * @param account
	 * @param phone
	 * @param listener
	 * @param errorListener
	 */
	public void getFindPwdSeccode(String account,String phone,Listener<JSONObject> listener, ErrorListener errorListener) {
		String url =getTestUrl("/api/user/getFindPwdSeccode.do");
		// Both account and phone are sent to request the password-recovery code.
		Map<String,String> params = mDHandler.getFindPwdSeccode(account,phone);
		CustomRequest request = new CustomRequest(url, params, listener, errorListener);
		addToRequestQueue(request);
	}

	/**
	 * 修改密码
	 * @param userPhone
	 * @param listener
	 * @param errorListener
	 */
	public void changePwd(String userPhone,Listener<JSONObject> listener,ErrorListener errorListener){
		String url =getTestUrl("/api/user/changPwd.do");
		// Only userPhone is passed from the caller; any other field in the map comes from
		// changePwd in the handler.
		Map<String,String> params =mDHandler.changePwd(userPhone);
		CustomRequest request =new CustomRequest(url,params,listener,errorListener);
		addToRequestQueue(request);
	}
	
	public void getHomeList(Listener<JSONObject> listener,ErrorListener errorListener){
		// Unlike getHistoryList, getHomeList takes no paging argument, though both call
		// listMyGrade.do like getMyTraining.
		String url=getTestUrl("/api/grade/listMyGrade.do");
		Map<String,String> params = mDHandler.getHomeList();
		CustomRequest request =new CustomRequest(url,params,listener,errorListener);
		addToRequestQueue(request);
	}

	public void getHistoryList(int startIndex,Listener<JSONObject> listener,ErrorListener errorListener) {
		String url=getTestUrl("/api/grade/listMyGrade.do");
		// startIndex is the only paging value supplied; the rest of the map comes from
		// getHistoryList in the handler.
		Map<String,String> params = mDHandler.getHistoryList(startIndex);
		CustomRequest request =new CustomRequest(url,params,listener,errorListener);
		addToRequestQueue(request);
		
	}
}
