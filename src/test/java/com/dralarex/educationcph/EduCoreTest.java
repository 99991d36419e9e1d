package com.dralarex.educationcph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.dralarex.educationcph.common.CommonEngine;
import com.dralarex.educationcph.common.EducationRequestQueue;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.BaseController;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.LoginController;
import com.dralarex.educationcph.controller.RegisterController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.controller.UpdateController;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.*;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.FileUtil;
import com.dralarex.educationcph.util.MD5Util;
import com.dralarex.educationcph.util.PictureTools;
import com.dralarex.educationcph.util.StringUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The training module's controller jobs against a local server standing in for the training server. */
@RunWith(RobolectricTestRunner.class)
public class EduCoreTest {

	private MockWebServer server;
	/** Payload ("message") answered per request path; a path missing here gets HTTP 500. */
	private final Map<String, String> payloads = new HashMap<String, String>();
	private final List<RecordedRequest> requests = new ArrayList<RecordedRequest>();

	@Before
	public void setUp() throws Exception {
		server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				requests.add(request);
				String path = request.getPath().replace("/app", "");
				if (path.endsWith(".png")) {
					return new MockResponse().setBody(new Buffer().write(FileUtil.bitmapToBytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))));
				}
				if (path.endsWith(".apk")) {
					return new MockResponse().setBody(new Buffer().write(new byte[20000]));
				}
				String payload = payloads.get(path);
				return payload == null ? new MockResponse().setResponseCode(500)
						: new MockResponse().setBody(payload.startsWith("{\"result\"") ? payload
								: "{\"result\":true,\"code\":\"200\",\"message\":" + payload + "}");
			}
		});
		server.start();
		// The server base address is the engine's setting read by every endpoint.
		Field url = CommonEngine.class.getDeclaredField("mTestUrl");
		url.setAccessible(true);
		url.set(CommonEngine.getInstance(), server.url("/app").toString());
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
	}

	/** Runs the call and waits on the main looper for its callback. */
	private Object call(Job job) throws Exception {
		final Object[] got = { "no callback" };
		job.run(new SimpleCallback() {
			@Override
			public void onCallback(Object obj) {
				got[0] = obj;
			}
		});
		for (int i = 0; i < 1000 && "no callback".equals(got[0]); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return got[0];
	}

	interface Job {
		void run(SimpleCallback cb);
	}

	/** The JSON "data" form field of a request. */
	private static JSONObject data(RecordedRequest request) throws Exception {
		Matcher m = Pattern.compile("(?:^|&)data=([^&]*)").matcher(request.getBody().readUtf8());
		assertTrue(m.find());
		return new JSONObject(URLDecoder.decode(m.group(1), "UTF-8"));
	}

	@Test
	public void loginPostsCredentialsStoresSessionAndSendsItsCookie() throws Exception {
		ConfigDao.getInstance().setUserId(-1);
		ConfigDao.getInstance().setCookie("guest");
		payloads.put("/api/user/login.do", "{\"userId\":42,\"imgServer\":\"http://img.local\",\"cookie\":\"JSESSIONID=abc\"}");
		payloads.put("/api/user/userCenter.do", "{\"xueshi\":\"12\",\"user\":{\"realname\":\"张三\",\"sex\":1}}");

		JsonResultEntity result = (JsonResultEntity) call(cb -> LoginController.getInstance().login("zhang", "pw1", cb));

		assertTrue(result.isResult());
		RecordedRequest login = requests.get(0);
		assertEquals("POST", login.getMethod());
		assertEquals("/app/api/user/login.do", login.getPath());
		assertEquals("guest", login.getHeader("Cookie"));
		JSONObject data = data(login);
		assertEquals("zhang", data.getString("userName"));
		assertEquals("pw1", data.getString("passWord"));
		assertEquals(3, data.getInt("d"));
		assertEquals("-1", data.get("u"));
		assertEquals(42, ConfigDao.getInstance().getUserId());
		assertEquals("JSESSIONID=abc", ConfigDao.getInstance().getCookie());

		MineEntity mine = (MineEntity) call(cb -> TrainingController.getInstance().getMineData(cb));
		assertEquals("张三", mine.getUser().getRealname());
		assertEquals("JSESSIONID=abc", requests.get(1).getHeader("Cookie"));
		assertEquals("42", data(requests.get(1)).get("userId"));
	}

	@Test
	public void everyJobReachesItsEndpointAndHandsOnItsTypedResult() throws Exception {
		Object[][] jobs = {
			{ "/api/course/index.do", "{\"tpxwList\":[{\"title\":\"t\"}],\"topNewCourseList\":[{\"courseId\":5,\"createDate\":1700000000123}],\"studyingCourseUserList\":[]}",
				(Job) cb -> HomeController.getInstance().home(cb), HomeEntity.class },
			{ "/api/course/getCourseCatalog.do", "{\"courseCatalogList\":[{\"name\":\"a\",\"courseSortId\":7}]}",
				(Job) cb -> HomeController.getInstance().getCourseCls(cb), CourseClaListEntity.class },
			{ "/api/course/getCoursesList.do", "{\"page\":{\"rows\":[{\"courseId\":1}]}}",
				(Job) cb -> HomeController.getInstance().getCourseList(7, 0, 10, cb), CoursePageEntity.class },
			{ "/api/course/getCourseListByCwType.do", "{\"page\":{\"rows\":[]}}",
				(Job) cb -> HomeController.getInstance().getCourseListCw(170, 0, cb), CoursePageEntity.class },
			{ "/api/course/getCourseChildCatalog.do", "{\"courseChildCatalogList\":[]}",
				(Job) cb -> HomeController.getInstance().getCourseChildCls(7, cb), CourseClaChildEntity.class },
			{ "/api/course/getIndexQueryCoursesList.do", "{\"page\":{\"rows\":[]}}",
				(Job) cb -> HomeController.getInstance().getSearchCourseList("党", -1, 0, cb), CoursePageEntity.class },
			{ "/api/collection/listCollection.do", "{\"page\":{\"rows\":[{\"userConId\":3,\"courseId\":9}]}}",
				(Job) cb -> HomeController.getInstance().getCollectList(0, cb), CollectListEntity.class },
			{ "/api/collection/deleteCollection.do", "\"ok\"",
				(Job) cb -> HomeController.getInstance().getDelCollectList("3", "9", cb), JsonResultEntity.class },
			{ "/api/collection/addCollection.do", "\"ok\"",
				(Job) cb -> HomeController.getInstance().goCollect(9, cb), JsonResultEntity.class },
			{ "/api/notice/listNotice.do", "{\"page\":{\"total\":1,\"rows\":[{\"newsId\":8}]}}",
				(Job) cb -> HomeController.getInstance().getInfoList(1, 0, cb), SysInfoListEntity.class },
			{ "/api/notice/listNotice.do", "{\"page\":{\"total\":1,\"rows\":[{\"newsId\":8}]}}",
				(Job) cb -> HomeController.getInstance().getInfoList(2, 0, cb), ClaInfoListEntity.class },
			{ "/api/notice/detailNotice.do", "{\"cmsArticle\":{\"title\":\"x\"},\"content\":\"c\",\"newsTitle\":\"n\"}",
				(Job) cb -> HomeController.getInstance().getInfoDetail(1, 8, 0, cb), SysInfoDetailEntity.class },
			{ "/api/notice/detailNotice.do", "{\"newsTitle\":\"n\"}",
				(Job) cb -> HomeController.getInstance().getInfoDetail(2, 8, 11, cb), ClaInfoDetailEntity.class },
			{ "/api/grade/listMyGrade.do", "{\"page\":{\"rows\":[{\"gradeId\":11}]}}",
				(Job) cb -> HomeController.getInstance().getHomeList(cb), HomeListBean.class },
			{ "/api/grade/listMyGrade.do", "{\"page\":{\"rows\":[]}}",
				(Job) cb -> HomeController.getInstance().getHistoryList(0, cb), HomeListBean.class },
			{ "/api/user/loginOut.do", "{\"message\":\"bye\"}",
				(Job) cb -> LoginController.getInstance().logout(cb), String.class },
			{ "/api/user/getOrgList.do", "{\"orgList\":[]}",
				(Job) cb -> RegisterController.getInstance().getOrgList(0, cb), JsonResultEntity.class },
			{ "/api/user/register.do", "\"注册成功\"",
				(Job) cb -> RegisterController.getInstance().register("u", "138", "p", "n", "id", 1, "org", "c", cb), JsonResultEntity.class },
			{ "/api/user/getFindPwdSeccode.do", "{\"message\":\"1234\"}",
				(Job) cb -> RegisterController.getInstance().getFindPwdSeccode("n", "13800000000", cb), JsonResultEntity.class },
			{ "/api/user/changPwd.do", "{\"message\":\"ok\"}",
				(Job) cb -> RegisterController.getInstance().changPwd("13800000000", cb), JsonResultEntity.class },
			{ "/api/grade/listMyGrade.do", "{\"page\":{\"rows\":[{\"gradeId\":3}]}}",
				(Job) cb -> TrainingController.getInstance().getMyTraining(1, 0, 10, cb), MyTrainingListEntity.class },
			{ "/api/grade/gradeRecord.do", "{}",
				(Job) cb -> TrainingController.getInstance().getMyTrainingHistory(3, cb), TrainingDateEntity.class },
			{ "/api/play/getView.do", "\"http://play.local/5\"",
				(Job) cb -> TrainingController.getInstance().getTrainingURL(5, 3, cb), String.class },
			{ "/api/grade/gradeIndex.do", "{\"gradeName\":\"g\",\"percent\":\"45%\",\"unReadCount\":2}",
				(Job) cb -> TrainingController.getInstance().getTrainingTitle(3, cb), TrainingTitleEntity.class },
			{ "/api/grade/gradeInfo.do", "{\"grade\":{\"userNum\":30},\"teacher\":{\"authorName\":\"李\"}}",
				(Job) cb -> TrainingController.getInstance().getTrainingDetail(3, cb), TrainingDetailEntity.class },
			{ "/api/grade/listGradeCourse.do", "{\"page\":{\"rows\":[{\"courseId\":4,\"percentStr\":\"37%\"}],\"totalRecords\":1}}",
				(Job) cb -> TrainingController.getInstance().getTrainingClassList(3, 1, "1", 0, 10, cb), DetailClassListEntity.class },
			{ "/api/grade/listGradeCourse.do", "{\"page\":{\"rows\":[],\"totalRecords\":0}}",
				(Job) cb -> TrainingController.getInstance().getTrainingClassList(1, "500", 0, 10, cb), DetailClassListEntity.class },
			{ "/api/notice/listGradeNotice.do", "{\"page\":{\"rows\":[{\"newsId\":6,\"isRead\":2}]}}",
				(Job) cb -> TrainingController.getInstance().getTrainingClassMessageList(3, 0, 10, cb), ClassMessageListEntity.class },
			{ "/api/course/getAuthorIntroductionAndCourse.do", "{\"author\":{\"authorName\":\"李\"},\"authorCourseList\":[{\"courseId\":2}]}",
				(Job) cb -> TrainingController.getInstance().getTeacherDetails(92039, cb), TeacherActivityEntity.class },
			{ "/api/notice/noticeCount.do", "3",
				(Job) cb -> TrainingController.getInstance().getInfoUnReadCount(cb), JsonResultEntity.class },
			{ "/api/notice/noticeCount.do", "1",
				(Job) cb -> TrainingController.getInstance().getInfoUnReadCount(3, cb), JsonResultEntity.class },
		};
		for (Object[] job : jobs) {
			payloads.clear();
			payloads.put((String) job[0], (String) job[1]);
			Object result = call((Job) job[2]);
			assertEquals((String) job[0], requests.get(requests.size() - 1).getPath().substring(4));
			assertEquals((String) job[0], job[3], result == null ? null : result.getClass());
		}
		// Field mapping as the server names the fields, through the envelope's round trip.
		payloads.put((String) jobs[0][0], (String) jobs[0][1]);
		HomeEntity home = (HomeEntity) call(cb -> HomeController.getInstance().home(cb));
		assertEquals(1700000000123L, home.getTopNewCourseList().get(0).getCreateDate());
		assertEquals(5, home.getTopNewCourseList().get(0).getId());
		payloads.put("/api/grade/gradeInfo.do", "{\"grade\":{\"userNum\":30},\"teacher\":{\"authorName\":\"李\"}}");
		TrainingDetailEntity detail = (TrainingDetailEntity) call(cb -> TrainingController.getInstance().getTrainingDetail(3, cb));
		assertEquals(30, detail.getGrade().getUserNum());
		assertEquals("李", detail.getTeacher().getAuthorName());
		payloads.put("/api/grade/listGradeCourse.do", "{\"page\":{\"rows\":[{\"courseId\":4,\"percentStr\":\"37%\"}],\"totalRecords\":1}}");
		DetailClassListEntity courses = (DetailClassListEntity) call(cb -> TrainingController.getInstance().getTrainingClassList(3, 1, "1", 0, 10, cb));
		assertEquals(4, courses.getList().get(0).getCourseId());
		assertEquals(1, courses.getTotalRecords());
	}

	@Test
	public void failedRepliesReachTheCallbackAndNetworkErrorsGiveNull() throws Exception {
		payloads.put("/api/course/index.do", "{\"result\":false,\"code\":\"601\",\"message\":\"登录超时\"}");
		JsonResultEntity expired = (JsonResultEntity) call(cb -> HomeController.getInstance().home(cb));
		assertEquals("601", expired.getCode());
		assertEquals("登录超时", expired.getMessage());
		// No payload: the server answers 500.
		assertNull(call(cb -> RegisterController.getInstance().changPwd("13800000000", cb)));
		assertNull(call(cb -> TrainingController.getInstance().getTrainingTitle(3, cb)));
	}

	@Test
	public void aNullReplyGivesOneNullCallback() throws Exception {
		// The engine's queue hands each request a null reply instead of sending it.
		Object queue = field(CommonEngine.class, "mRequestQueue").get(CommonEngine.getInstance());
		Field volley = field(EducationRequestQueue.class, "mRequestQueue");
		Object real = volley.get(queue);
		final Method deliver = Request.class.getDeclaredMethod("deliverResponse", Object.class);
		deliver.setAccessible(true);
		volley.set(queue, new RequestQueue(new NoCache(), null) {
			@Override
			public <T> Request<T> add(Request<T> request) {
				try {
					deliver.invoke(request, (Object) null);
				} catch (Exception e) {
					throw new RuntimeException(e.getCause());
				}
				return request;
			}
		});
		try {
			Job[] jobs = { cb -> HomeController.getInstance().home(cb), cb -> HomeController.getInstance().getCourseList(7, 0, 10, cb),
					cb -> HomeController.getInstance().getInfoList(1, 0, cb), cb -> LoginController.getInstance().login("u", "p", cb),
					cb -> LoginController.getInstance().logout(cb), cb -> RegisterController.getInstance().getOrgList(0, cb),
					cb -> RegisterController.getInstance().changPwd("13800000000", cb) };
			for (Job job : jobs) {
				List<Object> got = new ArrayList<Object>();
				job.run(got::add);
				assertEquals(Collections.singletonList(null), got);
			}
		} finally {
			volley.set(queue, real);
		}
	}

	@Test
	public void aFailedReplyWithoutMessageParsesToNull() throws Exception {
		Method json2 = BaseController.class.getDeclaredMethod("getJsonResult2", String.class);
		json2.setAccessible(true);
		assertNull(json2.invoke(HomeController.getInstance(), "{\"result\":false,\"code\":\"500\"}"));
	}

	private static Field field(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Test
	public void profileUpdateUploadsSignedMultipartWithTheAvatar() throws Exception {
		payloads.put("/api/user/userConfigSave.do", "{\"xueshi\":\"3\",\"user\":{\"realname\":\"李四\"}}");
		String avatar = PictureTools.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "head");
		UserDataEntity user = new UserDataEntity();
		user.setRealname("李四");
		user.setCellphone("13800000000");
		user.setHeadPicpath(avatar);

		MineEntity mine = (MineEntity) call(cb -> TrainingController.getInstance().updateMineData(user, cb));

		assertEquals("李四", mine.getUser().getRealname());
		RecordedRequest upload = requests.get(0);
		assertTrue(upload.getHeader("Content-Type").startsWith("multipart/form-data"));
		String body = upload.getBody().readUtf8();
		Map<String, String> parts = new HashMap<String, String>();
		Matcher m = Pattern.compile("name=\"(\\w+)\"(?:; filename=\"[^\"]*\")?\\r\\n(?:[^\\r]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL).matcher(body);
		while (m.find()) {
			parts.put(m.group(1), m.group(2));
		}
		JSONObject data = new JSONObject(parts.get("data"));
		assertEquals("李四", data.getString("realName"));
		assertEquals("13800000000", data.getString("cellPhone"));
		assertTrue(!data.has("sex"));
		assertEquals(MD5Util.encrypt_string("data=" + parts.get("data") + "&key=edu-local-key&timestamp=" + parts.get("timestamp")),
				parts.get("sign"));
		assertTrue(parts.containsKey("headPicpath"));
	}

	@Test
	public void updateCheckOffersTheUpdateAndDownloadsTheApk() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		payloads.put("/api/update/updateAppVersion.do",
				"{\"apkUrl\":\"" + server.url("/files/edu.apk") + "\",\"enforcement\":1,\"message\":\"新版本\"}");

		new UpdateController(activity).checkUpdate(false);
		AlertDialog dialog = null;
		for (int i = 0; i < 500 && dialog == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			for (android.app.Dialog shown : ShadowAlertDialog.getShownDialogs()) {
				if (shown instanceof AlertDialog && "新版本".equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))) {
					dialog = (AlertDialog) shown;
				}
			}
		}
		assertNotNull(dialog);
		assertEquals(3, data(requests.get(0)).getInt("deviceType"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		File apk = FileUtil.getApkCacheDir(activity, "edu.apk");
		for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(activity.isFinishing());
		assertEquals(20000, apk.length());
		assertEquals("/files/edu.apk", requests.get(1).getPath());
	}

	@Test
	public void imageLoaderShowsTheServersImageAndKeepsItOnDisk() throws Exception {
		ImageView view = new ImageView(MainApp.getContext());
		String url = server.url("/img/head.png").toString();

		AsyncImageLoaderImpl.loadImage(view, url);
		// The default head picture (48 px) shows until the server's 8 px image arrives.
		for (int i = 0; i < 500 && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() != 8; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		assertEquals(8, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		assertTrue(new File(FileUtil.getFileDir() + StringUtils.getMD5Str(url) + ".png").length() > 0);
	}
}
