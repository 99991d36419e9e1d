/*
 * Runs the training screens under Robolectric, each started with the intent its caller uses,
 * against a local server whose answer per path a test sets in payloads and whose received requests
 * collect in requests. Tests set answers, start an activity, then wait on the screen, a dialog or
 * a recorded request instead of sleeping, since answers come back asynchronously. Helpers find a
 * visible view by its text, tap through raw touches, pull an XListView down to refresh, and decode
 * the URL-encoded data field each request carries so its JSON can be checked.
 */
package com.dralarex.educationcph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.ui.activity.*;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.myron.educationcph.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.RecordedRequest;

/** The training module's screens, each started as its caller starts it, against a local training server. */
@RunWith(RobolectricTestRunner.class)
public class EduScreensTest extends TrainingServerCase {

	// ---------------------------------------------------------------- helpers

	/** The "data" form field of the last request to the path, waiting for it. */
	private JSONObject sent(final String path) throws Exception {
		// Waits first, so a caller may check right after a click. The body is read from a clone of
		// the buffer, so the recorded request stays readable for later calls on the same path.
		waitFor(() -> last(path) != null);
		// Takes the data value wherever it sits among the form fields, at the start or after an
		// ampersand, up to the next ampersand; for a body a=1&data=%7B%7D the group is %7B%7D,
		// decoded to {}.
		Matcher m = Pattern.compile("(?:^|&)data=([^&]*)").matcher(last(path).getBody().clone().readUtf8());
		// Fails the test when the request carries no data field, rather than handing back null.
		assertTrue(m.find());
		return new JSONObject(URLDecoder.decode(m.group(1), "UTF-8"));
	}

	/**
	 * Scans from the newest request back, so with several requests to one path the latest wins.
	 * The path must equal /app plus the given path exactly, so a query string breaks the match.
	 * Answers null when none has come yet.
	 */
	private RecordedRequest last(String path) {
		// Holds the list's lock for the whole scan, so its size can't change between the index
		// check and the get.
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--) {
				if (requests.get(i).getPath().equals("/app" + path)) return requests.get(i);
			}
		}
		return null;
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given text exactly; buttons
	 * and edit fields count, being TextViews. A view that isn't VISIBLE prunes its whole subtree,
	 * so text under a hidden or gone parent is never found even if the child itself is visible.
	 */
	private static View shown(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = shown(g.getChildAt(i), text);
				if (v != null) return v;
			}
		}
		return null;
	}

	/** Waits until the screen shows the text, and answers the view showing it. */
	private View waitShown(final Activity a, final String text) throws Exception {
		waitFor(() -> shown(a.getWindow().getDecorView(), text) != null);
		// Searches again after the wait, since the lambda can't hand back the view it found.
		return shown(a.getWindow().getDecorView(), text);
	}

	/** Waits for a picker dialog listing the text, and answers the view showing it. */
	private View waitPicked(final String text) throws Exception {
		// A one-slot array lets the lambda pass out the view it found, which a captured local
		// could not be assigned from inside the lambda.
		final View[] picked = new View[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Only dialogs still showing count, since the shown list can also hold dialogs
				// shown earlier; the assignment inside the condition keeps the match from the
				// first showing dialog that has it.
				if (d.isShowing() && (picked[0] = shown(d.getWindow().getDecorView(), text)) != null) return true;
			}
			return false;
		});
		return picked[0];
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Sends a down and up pair at the view's centre to its parent, in the parent's coordinates
	 * (centre plus the view's left and top), so the parent's own touch handling runs, which
	 * performClick would skip. The view must be laid out, or its width and height are 0 and the
	 * tap lands on its corner.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		View parent = (View) v.getParent();
		x += v.getLeft();
		y += v.getTop();
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 10 ms after the down at the same point, a short tap rather than a long
		// press or a drag.
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A page of n courses named 课程0, 课程1... */
	private static String courses(int n) {
		StringBuilder rows = new StringBuilder();
		// For n of 3 this builds three rows with courseId 0 to 2 and names 课程0 to 课程2; only the
		// first row gets no leading comma.
		for (int i = 0; i < n; i++) rows.append(i == 0 ? "" : ",").append("{\"courseId\":").append(i).append(",\"name\":\"课程").append(i).append("\"}");
		return "{\"page\":{\"rows\":[" + rows + "]}}";
	}

	/** Pulls the list down from its top, far enough to refresh it (the list takes the drag from a tapped row). */
	static void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// Moves to y 200, 400, 600 and 800, stamped y/20 ms after the down (10 to 40 ms), then
		// lifts at 800 after 50 ms: a 790-pixel drag from the top within a twentieth of a second.
		for (int y = 200; y <= 800; y += 200) list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 20, MotionEvent.ACTION_MOVE, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 800, 0));
	}

	/** With the server failing, each refresh and next page asked for stops its indicator, and can be asked for again. */
	private void failuresStopPaging(final XListView list, final String path) throws Exception {
		// Dropping the path's answer sets up the failing server the javadoc assumes; tests that
		// need rows again put a new answer back afterwards.
		payloads.remove(path);
		// Four rounds alternate: even rounds pull to refresh, odd ones click the footer for the
		// next page. Each kind is asked twice, and the second ask shows the first failure left the
		// list able to ask again.
		for (int i = 0; i < 4; i++) {
			final int n = count(path);
			if (i % 2 == 0) pull(list);
			else list.mFooterView.performClick();
			// Each round waits for exactly one more request to the path and for both the
			// refreshing and loading labels to be gone; an indicator left running, or a second ask
			// that sends nothing, keeps this wait from being met.
			waitFor(() -> count(path) == n + 1 && shown(list, "正在刷新...") == null && shown(list, "正在加载...") == null);
		}
	}

	// ---------------------------------------------------------------- login, home

	@Test
	public void loginRefusesEmptyFieldsShowsServerRefusalThenOpensHome() throws Exception {
		// An id of -1 is what marks the user logged out here, so the form stays instead of
		// forwarding home as in the next test.
		ConfigDao.getInstance().setUserId(-1);
		// As UMAPClient's "togwypx" starts it.
		LoginActivity login = start(LoginActivity.class, new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		assertFalse(login.isFinishing());

		// With empty fields each click toasts the first missing one, user name then password, and
		// sends nothing, which the null last login request confirms.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_user, "zhang");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(last("/api/user/login.do"));

		// A refusal body with result false and a message: the screen toasts the server's message
		// and stays open.
		payloads.put("/api/user/login.do", "{\"result\":false,\"code\":\"500\",\"message\":\"密码错误\"}");
		type(login, R.id.et_pass, "bad");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		// The accepted body carries userId 42, which the screen stores in ConfigDao before opening
		// home and finishing.
		payloads.put("/api/user/login.do", "{\"userId\":42,\"imgServer\":\"http://img.local\",\"cookie\":\"c=1\"}");
		type(login, R.id.et_pass, "pw1");
		login.findViewById(R.id.btn_login).performClick();
		assertOpens(HomeForChangDeActivity.class.getName(), waitStarted());
		assertTrue(login.isFinishing());
		// The password sent is the one typed last, not the refused one.
		assertEquals("pw1", sent("/api/user/login.do").getString("passWord"));
		assertEquals(42, ConfigDao.getInstance().getUserId());

		// The register and forgotten-password links still open their screens after the form has
		// begun finishing.
		login.findViewById(R.id.tv_register).performClick();
		assertOpens(RegisterActivity.class.getName(), nextStarted());
		login.findViewById(R.id.tv_forget).performClick();
		assertOpens(ForgetPasswordActivity.class.getName(), nextStarted());
	}

	@Test
	public void loggedInUserGoesStraightHome() throws Exception {
		// Without the id being set to -1 first, the login screen forwards to home straight from
		// start.
		LoginActivity login = start(LoginActivity.class, new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		assertOpens(HomeForChangDeActivity.class.getName(), nextStarted());
		assertTrue(login.isFinishing());
		// The closing login form asks for no permissions.
		assertNull(shadowOf(login).getLastRequestedPermission());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void homeShowsBannerAndClassesAndOpensItsEntries() throws Exception {
		// One banner entry with a picture and status 1; its courseName is what clicking the banner
		// passes to search as the title.
		payloads.put("/api/course/index.do", "{\"tpxwList\":[{\"coursePic\":\"/b.png\",\"courseStatus\":1,\"courseName\":\"党课\"}]}");
		StringBuilder rows = new StringBuilder();
		// Five more classes, ids 2 to 6, follow the first one, giving the six rows whose layout is
		// checked below.
		for (int i = 2; i <= 6; i++) rows.append(",{\"gradeId\":").append(i).append(",\"name\":\"班级").append(i).append("\"}");
		payloads.put("/api/grade/listMyGrade.do", "{\"page\":{\"rows\":[{\"gradeId\":7,\"name\":\"春季班\",\"userRequiredCredit\":\"2\","
				+ "\"requiredCredit\":\"10\",\"userOptionalCredit\":\"1\",\"optionalCredit\":\"5\"}" + rows + "]}}");
		HomeForChangDeActivity home = start(HomeForChangDeActivity.class, new Intent());

		View row = waitShown(home, "春季班");
		// Credits show as earned over required: userRequiredCredit 2 over requiredCredit 10 gives
		// 必修：2/10.
		assertNotNull(shown(home.getWindow().getDecorView(), "必修：2/10"));
		// The home class list asks with gradeType 1; the history screen asks with 2.
		assertEquals(1, sent("/api/grade/listMyGrade.do").getInt("gradeType"));
		RecyclerView list = home.findViewById(R.id.recyclerView);
		// The list starts on this screen (480x800): each class is laid out in it, one below the other.
		int top = 0;
		for (int i = 0; i < 6; i++) {
			View item = list.getLayoutManager().findViewByPosition(i);
			// Each of the six rows must exist, have height, start no higher than the previous
			// row's bottom and end inside the list; top carries that bottom forward.
			assertTrue("class " + i, item != null && item.getTop() >= top && item.getHeight() > 0 && item.getBottom() <= list.getHeight());
			top = item.getBottom();
		}
		// Tapped rather than clicked, so the click goes through the list's touch handling to the
		// first row, which opens the class with its gradeId 7.
		tap(list.getChildAt(0));
		Intent cls = nextStarted();
		assertOpens(ClassActivity.class.getName(), cls);
		assertEquals(7, cls.getLongExtra("gradeId", 0));

		ViewPager banner = home.findViewById(R.id.guide_pager_cd);
		// One banner entry makes one pager page, and with it the default picture is hidden.
		assertEquals(1, banner.getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.iv_default).getVisibility());
		banner.findViewById(R.id.iv_guide).performClick();
		Intent search = nextStarted();
		assertOpens(SearchActivity.class.getName(), search);
		assertEquals("党课", search.getStringExtra("title"));

		AdapterView<?> grid = home.findViewById(R.id.gridview);
		// The grid has nine entries: position 0 opens the required course list with type bixiu,
		// and position 3 opens a fixed category with cwType 2.
		assertEquals(9, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent course = nextStarted();
		assertOpens(CourseActivity.class.getName(), course);
		assertEquals("bixiu", course.getStringExtra("type"));
		grid.performItemClick(null, 3, 3);
		course = nextStarted();
		assertOpens(CourseClaSecondActivity.class.getName(), course);
		assertEquals(379929L, course.getLongExtra("id", 0));
		assertEquals(2, course.getIntExtra("cwType", 0));

		int[] ids = { R.id.rl_title_left, R.id.rl_title_right, R.id.rl_title_mid, R.id.tv_optional_course,
				R.id.tv_personal_information, R.id.tv_common_problem, R.id.tv_learning_process, R.id.tv_history_class };
		String[] opens = { "MineActivity", "CourseClaFirstActivity", "SearchActivity", "CourseClaSecondActivity",
				"SettingActivity", "FAQActivity", "LearningActivity", "HistoryClassActivity" };
		// Each id is paired by index with the activity its click opens, so the two arrays must
		// keep the same length and order.
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			assertOpens("com.dralarex.educationcph.ui.activity." + opens[i], nextStarted());
		}
	}

	@Test
	public void homeWithoutBannerShowsTheDefaultPicture() throws Exception {
		// An empty tpxwList gives no banner, so the default picture becomes visible.
		payloads.put("/api/course/index.do", "{\"tpxwList\":[]}");
		HomeForChangDeActivity home = start(HomeForChangDeActivity.class, new Intent());
		waitFor(() -> home.findViewById(R.id.iv_default).getVisibility() == View.VISIBLE);
	}

	@Test
	public void oldHomeOpensWithItsCourseGroupsAndBackFirstWarns() throws Exception {
		// A topNewCourseList row shows under the group labelled 本周上新.
		payloads.put("/api/course/index.do", "{\"topNewCourseList\":[{\"courseId\":5,\"name\":\"新课\",\"authorName\":\"赵\"}]}");
		HomeActivity home = start(HomeActivity.class, new Intent());
		waitShown(home, "新课");
		assertNotNull(shown(home.getWindow().getDecorView(), "本周上新"));

		// The first back press only toasts the press-again hint and leaves the screen open.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	/** Whether the screen's banner timer has its next tick posted. */
	private static boolean ticking(Activity a) throws Exception {
		// Reads the activity's private field named handler by reflection. getDeclaredField looks
		// only at the activity's own class, so the field must be declared there, not in a
		// superclass. A pending message whose what is 0 counts as the next tick.
		Field f = a.getClass().getDeclaredField("handler");
		f.setAccessible(true);
		return ((Handler) f.get(a)).hasMessages(0);
	}

	@Test
	public void homesTakeAShorterBannerAndStopItsTimerWhenClosed() throws Exception {
		String courses = ",\"topNewCourseList\":[{\"courseId\":5,\"name\":\"新课\"}]}";
		payloads.put("/api/course/index.do", "{\"tpxwList\":[{\"title\":\"a\"},{\"title\":\"b\"},{\"title\":\"c\"}]" + courses);
		ActivityController<HomeActivity> old = Robolectric.buildActivity(HomeActivity.class, new Intent().setClass(app, HomeActivity.class)).setup();
		ViewPager banner = old.get().findViewById(R.id.guide_pager);
		// Three entries and one new course; the wait also needs more than one child in the pager,
		// so pages are laid out before the data changes.
		waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3 && banner.getChildCount() > 1);
		// Back on the screen the home data comes again, now with one picture.
		payloads.put("/api/course/index.do", "{\"tpxwList\":[{\"title\":\"a\"}]" + courses);
		// Pausing and resuming asks for the home data again, and the banner must shrink from 3
		// pages to 1 with it.
		old.pause().resume();
		waitFor(() -> banner.getAdapter().getCount() == 1);

		payloads.put("/api/course/index.do", "{\"tpxwList\":[{\"coursePic\":\"/b.png\",\"courseStatus\":1}]}");
		ActivityController<HomeForChangDeActivity> home = Robolectric.buildActivity(HomeForChangDeActivity.class,
				new Intent().setClass(app, HomeForChangDeActivity.class)).setup();
		waitFor(() -> ((ViewPager) home.get().findViewById(R.id.guide_pager_cd)).getAdapter() != null);
		// For each home screen the timer has a tick posted while it runs and none after pause,
		// stop and destroy, so a destroyed screen leaves no tick queued on its handler.
		for (ActivityController<?> c : new ActivityController<?>[] { old, home }) {
			assertTrue(ticking(c.get()));
			c.pause().stop().destroy();
			assertFalse(ticking(c.get()));
		}
	}

	// ---------------------------------------------------------------- classes and courses

	@Test
	public void classShowsRequiredAndElectiveCoursesAndOpensOne() throws Exception {
		// Two rows: one with 37% progress, and one whose percentStr 5 has no percent sign, used at
		// the end to check the ring's fallback.
		payloads.put("/api/grade/listGradeCourse.do", "{\"page\":{\"rows\":[{\"courseId\":4,\"courseName\":\"党史\","
				+ "\"courseStatus\":1,\"percentStr\":\"37%\",\"authorName\":\"王\"},{\"courseId\":6,\"percentStr\":\"5\"}],\"totalRecords\":2}}");
		payloads.put("/api/play/getView.do", "\"http://play.local/4\"");
		ClassActivity cls = start(ClassActivity.class, new Intent().putExtra("gradeId", 7L));

		View row = waitShown(cls, "党史");
		// The class screen asks listGradeCourse for both statuses, 1 and 2; every recorded request
		// to that path must carry gradeId 7 as a string, and together they must cover both
		// statuses.
		boolean must = false, may = false;
		synchronized (requests) {
			for (RecordedRequest r : requests) {
				if (!r.getPath().endsWith("listGradeCourse.do")) continue;
				String body = URLDecoder.decode(r.getBody().clone().readUtf8(), "UTF-8");
				assertTrue(body, body.contains("\"gradeId\":\"7\""));
				must |= body.contains("\"status\":\"1\"");
				may |= body.contains("\"status\":\"2\"");
			}
		}
		assertTrue(must && may);

		cls.findViewById(R.id.tv_xuanxiu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the elective tab and idling the main looper leaves that tab disabled.
		assertFalse(cls.findViewById(R.id.tv_xuanxiu).isEnabled());

		((View) row.getParent().getParent()).performClick();
		Intent web = waitStarted();
		assertOpens(WEB, web);
		assertEquals("http://play.local/4", web.getStringExtra("url"));
		assertEquals("党史", web.getStringExtra("courseName"));
		assertEquals(4, sent("/api/play/getView.do").getLong("courseId"));

		// The row reused for a course whose progress has no "%" shows 0%.
		View item = (View) row.getParent().getParent();
		AdapterView<?> list = (AdapterView<?>) item.getParent();
		assertEquals("37%", ring(item));
		// Rebinds the same row as convertView at the second course's position, offset by the
		// header views, so the reused view redraws for percentStr 5 and shows 0%.
		list.getAdapter().getView(((ListView) list).getHeaderViewsCount() + 1, item, list);
		assertEquals("0%", ring(item));
	}

	/** The percentage the row's progress ring draws. */
	private static String ring(View item) {
		// A Canvas subclass over a 48x48 bitmap records each string passed to this drawText
		// overload, so the answer is everything the progress view drew as text, joined in order.
		final StringBuilder drawn = new StringBuilder();
		item.findViewById(R.id.my_schedule).draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.append(text);
			}
		});
		return drawn.toString();
	}

	@Test
	public void classCoursesStopLoadingWhenTheServerFails() throws Exception {
		String path = "/api/grade/listGradeCourse.do";
		payloads.put(path, courses(10));
		ClassActivity cls = start(ClassActivity.class, new Intent().putExtra("gradeId", 7L));
		final XListView list = cls.findViewById(R.id.course_list);
		// Ten rows fill a page. The wait needs two requests, one per status, and 12 list entries:
		// the ten rows plus two more the list adds, as 10 and 20 rows give 12 and 22 in the
		// history test.
		waitFor(() -> count(path) == 2 && list.getAdapter() != null && list.getAdapter().getCount() == 12);
		failuresStopPaging(list, path);
	}

	@Test
	public void courseScreenListsMyRequiredCourses() throws Exception {
		payloads.put("/api/grade/listGradeCourse.do", "{\"page\":{\"rows\":[{\"courseId\":5,\"courseName\":\"党章\","
				+ "\"courseStatus\":2}],\"totalRecords\":1}}");
		payloads.put("/api/play/getView.do", "\"http://play.local/5\"");
		CourseActivity course = start(CourseActivity.class, new Intent().putExtra("type", "bixiu"));

		View row = waitShown(course, "党章");
		// The required-course screen with type bixiu sends gradeId 0 and status 1, both as
		// strings.
		JSONObject data = sent("/api/grade/listGradeCourse.do");
		assertEquals("0", data.getString("gradeId"));
		assertEquals("1", data.getString("status"));
		assertEquals("必修课程", text(course, R.id.tv_main_title));

		((View) row.getParent().getParent()).performClick();
		waitFor(() -> "该课程即将上线".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted());
	}

	@Test
	public void categoriesOpenTheirCoursesWhichOpenSubCategoriesTeachersAndPlay() throws Exception {
		payloads.put("/api/course/getCourseCatalog.do", "{\"courseCatalogList\":[{\"name\":\"党建\",\"courseSortId\":55}]}");
		CourseClaFirstActivity first = start(CourseClaFirstActivity.class, new Intent());
		waitShown(first, "党建");
		AdapterView<?> grid = first.findViewById(R.id.gridview);
		// The category's courseSortId 55 goes to the second screen as the long extra id, and its
		// name becomes that screen's title.
		grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
		Intent open = nextStarted();
		assertOpens(CourseClaSecondActivity.class.getName(), open);
		assertEquals(55L, open.getLongExtra("id", 0));

		payloads.put("/api/course/getCoursesList.do", "{\"page\":{\"rows\":[{\"courseId\":9,\"name\":\"两学一做\","
				+ "\"authorName\":\"李\",\"authorId\":77,\"courseStatus\":1}]}}");
		payloads.put("/api/course/getCourseChildCatalog.do", "{\"courseChildCatalogList\":[{\"name\":\"理论\",\"courseSortId\":56}]}");
		payloads.put("/api/play/getView.do", "\"http://play.local/9\"");
		CourseClaSecondActivity second = start(CourseClaSecondActivity.class, open);
		View name = waitShown(second, "两学一做");
		assertEquals("党建", text(second, R.id.tv_main_title));
		assertEquals("55", sent("/api/course/getCoursesList.do").getString("courseCatalogId"));

		payloads.put("/api/course/getCoursesList.do", "{\"page\":{\"rows\":[{\"courseId\":9,\"name\":\"理论学习\","
				+ "\"authorName\":\"李\",\"authorId\":77,\"courseStatus\":1}]}}");
		// The category header opens a picker of child categories; the picked text's parent is
		// clicked to choose it.
		second.findViewById(R.id.rl_cla).performClick();
		((View) waitPicked("理论").getParent()).performClick();
		// The next frame lays the list out while the pick loads: no course of the category left stays, to be tapped.
		View courses = second.findViewById(R.id.course_list);
		// Measuring and laying out by hand play the part of the next frame: the old 两学一做 row must
		// already be gone before the new page arrives, so a course of the old category can't be
		// tapped.
		courses.measure(View.MeasureSpec.makeMeasureSpec(courses.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(courses.getHeight(), View.MeasureSpec.EXACTLY));
		courses.layout(courses.getLeft(), courses.getTop(), courses.getRight(), courses.getBottom());
		assertNull(shown(courses, "两学一做"));
		// Waits until the newest request carries the child id 56 rather than 55, since sent reads
		// only the latest request to the path.
		waitFor(() -> "56".equals(sent("/api/course/getCoursesList.do").getString("courseCatalogId")));
		assertEquals("理论", text(second, R.id.tv_cla));

		name = waitShown(second, "理论学习");
		name.performClick();
		Intent web = waitStarted();
		assertOpens(WEB, web);
		assertEquals("理论学习", web.getStringExtra("courseName"));
		assertEquals("http://play.local/9", web.getStringExtra("url"));
		((View) shown(second.getWindow().getDecorView(), "李").getParent()).performClick();
		Intent teacher = nextStarted();
		assertOpens(TeacherActivity.class.getName(), teacher);
		assertEquals(77L, teacher.getLongExtra("authorId", 0));

		payloads.put("/api/collection/addCollection.do", "\"ok\"");
		// The first click sends addCollection with course id 9 and toasts success. The second is
		// checked without waiting, so the screen answers it at once as already collected.
		second.findViewById(R.id.iv_bottom).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(9, sent("/api/collection/addCollection.do").getLong("courseId"));
		second.findViewById(R.id.iv_bottom).performClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void optionalCoursesListByType() throws Exception {
		payloads.put("/api/course/getCourseListByCwType.do", "{\"page\":{\"rows\":[{\"courseId\":3,\"name\":\"微党课\"}]}}");
		CourseClaSecondActivity second = start(CourseClaSecondActivity.class,
				new Intent().putExtra("id", 379928L).putExtra("name", "自选课程").putExtra("cwType", 1));
		waitShown(second, "微党课");
		// Given cwType 1, the screen lists through getCourseListByCwType, sends that cwType and
		// hides the sub-category header.
		assertEquals(1, sent("/api/course/getCourseListByCwType.do").getInt("cwType"));
		assertEquals(View.GONE, second.findViewById(R.id.rl_cla).getVisibility());
	}

	@Test
	public void courseListsStopLoadingWhenTheServerFailsAndTakeAPageWithoutRows() throws Exception {
		String[] paths = { "/api/course/getCoursesList.do", "/api/course/getCourseListByCwType.do" };
		// Two rounds: cwType 0 lists by category through getCoursesList, cwType 1 by type through
		// getCourseListByCwType, each on a screen of its own.
		for (int cw = 0; cw < 2; cw++) {
			payloads.put(paths[cw], courses(10));
			CourseClaSecondActivity second = start(CourseClaSecondActivity.class,
					new Intent().putExtra("id", 55L).putExtra("name", "党建").putExtra("cwType", cw));
			final XListView list = second.findViewById(R.id.course_list);
			waitShown(second, "课程0");
			failuresStopPaging(list, paths[cw]);
			// A page that carries no list of rows is an empty one.
			payloads.put(paths[cw], "{\"page\":{}}");
			pull(list);
			waitFor(() -> list.getVisibility() == View.GONE);
		}
	}

	@Test
	public void expiredSessionReturnsToLogin() throws Exception {
		// Code 601 in a refusal body ends the session: the screen opens login, finishes, and
		// resets the stored user id to -1.
		payloads.put("/api/course/getCourseCatalog.do", "{\"result\":false,\"code\":\"601\",\"message\":\"登录超时\"}");
		CourseClaFirstActivity first = start(CourseClaFirstActivity.class, new Intent());
		assertOpens(LoginActivity.class.getName(), waitStarted());
		assertTrue(first.isFinishing());
		assertEquals(-1, ConfigDao.getInstance().getUserId());
	}

	// ---------------------------------------------------------------- search, teachers, history

	@Test
	public void searchFromBannerTitleThenByTypingKeepsHistory() throws Exception {
		payloads.put("/api/course/getIndexQueryCoursesList.do", "{\"page\":{\"rows\":[{\"courseId\":8,\"name\":\"党课精讲\"}]}}");
		SearchActivity search = start(SearchActivity.class, new Intent().putExtra("title", "党课"));
		waitShown(search, "党课精讲");
		// Started with a title, the screen searches it at once and sends it as searchKeyValue.
		assertEquals("党课", sent("/api/course/getIndexQueryCoursesList.do").getString("searchKeyValue"));

		SearchActivity typed = start(SearchActivity.class, new Intent());
		payloads.put("/api/course/getIndexQueryCoursesList.do", "{\"page\":{\"rows\":[]}}");
		type(typed, R.id.et_search, "党 史");
		// The typed text is sent without its space, and with no rows the empty view shows. The
		// same text is saved under 42searchHistory in the adks_history preferences.
		typed.findViewById(R.id.tv_search).performClick();
		waitFor(() -> typed.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
		assertEquals("党史", sent("/api/course/getIndexQueryCoursesList.do").getString("searchKeyValue"));
		assertEquals("党史", app.getSharedPreferences("adks_history", 0).getString("42searchHistory", ""));
		// The next visit lists it, and deletes it.
		SearchActivity again = start(SearchActivity.class, new Intent());
		waitShown(again, "党史");
		again.findViewById(R.id.iv_del).performClick();
		// After deleting, the key reads as an empty string rather than the default ?, so the
		// history is stored empty, not removed.
		assertEquals("", app.getSharedPreferences("adks_history", 0).getString("42searchHistory", "?"));
	}

	@Test
	public void searchOpenedForANewCourseRefreshesAndStopsLoadingWhenTheServerFails() throws Exception {
		String path = "/api/course/getIndexQueryCoursesList.do";
		payloads.put(path, courses(10));
		// As the push of a new course opens it.
		SearchActivity search = start(SearchActivity.class, new Intent().putExtra("id", 8L)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		waitShown(search, "课程0");
		XListView list = search.findViewById(R.id.list);
		pull(list);
		// A refresh of a screen opened this way searches with an empty searchKeyValue.
		assertEquals("", sent(path, 2).getString("searchKeyValue"));
		waitFor(() -> shown(list, "正在刷新...") == null);
		failuresStopPaging(list, path);
	}

	@Test
	public void teacherShowsAuthorAndOpensHisCourse() throws Exception {
		payloads.put("/api/course/getAuthorIntroductionAndCourse.do", "{\"author\":{\"authorName\":\"李老师\",\"zc\":\"教授\","
				+ "\"orgName\":\"党校\"},\"authorCourseList\":[{\"courseId\":2,\"courseName\":\"党的建设\"}]}");
		payloads.put("/api/play/getView.do", "\"http://play.local/2\"");
		TeacherActivity teacher = start(TeacherActivity.class, new Intent().putExtra("authorId", 77L));
		waitFor(() -> "李老师".equals(text(teacher, R.id.teacher_name)));
		// The teacher screen sends authorId 77 and fills the name from authorName and the rank
		// from zc.
		assertEquals(77, sent("/api/course/getAuthorIntroductionAndCourse.do").getLong("authorId"));
		assertEquals("教授", text(teacher, R.id.rank));

		teacher.findViewById(R.id.tv_class).performClick();
		// The class tab shows the teacher's course list; its first item opens the web screen with
		// that course's name.
		assertEquals(View.VISIBLE, teacher.findViewById(R.id.teacher_class_list).getVisibility());
		AdapterView<?> list = teacher.findViewById(R.id.teacher_class_list);
		list.performItemClick(null, 0, 0);
		Intent web = waitStarted();
		assertOpens(WEB, web);
		assertEquals("党的建设", web.getStringExtra("courseName"));
	}

	@Test
	public void historyListsPastClasses() throws Exception {
		payloads.put("/api/grade/listMyGrade.do", "{\"page\":{\"rows\":[{\"gradeId\":3,\"name\":\"去年班\",\"isGuradue\":1}]}}");
		HistoryClassActivity history = start(HistoryClassActivity.class, new Intent());
		waitShown(history, "去年班");
		assertEquals(2, sent("/api/grade/listMyGrade.do").getInt("gradeType"));
		XListView list = history.findViewById(R.id.list);
		// One past class is less than a page, so the footer offers no next page and 查看更多 is not
		// shown.
		assertNull(shown(list.mFooterView, "查看更多"));

		// A full page offers the next one.
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 10; i++) rows.append(i == 0 ? "" : ",").append("{\"gradeId\":").append(i).append(",\"name\":\"班").append(i).append("\"}");
		payloads.put("/api/grade/listMyGrade.do", "{\"page\":{\"rows\":[" + rows + "]}}");
		pull(list);
		waitFor(() -> list.getAdapter().getCount() == 12);
		// The refresh asks from index 0, and ten rows count as a full page, bringing up the
		// footer. The footer then asks from 10, and the list grows to 20 rows, which is 22
		// entries.
		assertEquals(0, sent("/api/grade/listMyGrade.do").getInt("startIndex"));
		waitFor(() -> shown(list.mFooterView, "查看更多") != null);
		list.mFooterView.performClick();
		waitFor(() -> list.getAdapter().getCount() == 22);
		assertEquals(10, sent("/api/grade/listMyGrade.do").getInt("startIndex"));

		// After failures the next page is still the one after the 20 rows shown.
		failuresStopPaging(list, "/api/grade/listMyGrade.do");
		assertEquals(20, sent("/api/grade/listMyGrade.do").getInt("startIndex"));
		// Offline nothing is asked, and the pull stops at once.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int asked = count("/api/grade/listMyGrade.do");
		pull(list);
		// Checked right after the pull with no wait, so the refresh indicator must not start at
		// all.
		assertNull(shown(list, "正在刷新..."));
		assertEquals(asked, count("/api/grade/listMyGrade.do"));
	}

	// ---------------------------------------------------------------- register, help

	@Test
	public void registerChecksItsFieldsPicksAnOrganisationAndRegisters() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, new Intent());
		View submit = reg.findViewById(R.id.tv_register);
		// Each click toasts only the first failing check, in this order: user name, password under
		// 6 characters, passwords differing, real name not all Chinese characters, phone number,
		// then organisation. None of these clicks sends register.
		submit.performClick();
		assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.ed_name, "zhang");
		type(reg, R.id.ed_true_name, "Zhang");
		type(reg, R.id.ed_pasword, "12345");
		type(reg, R.id.ed_confirm_pasword, "12345");
		submit.performClick();
		assertEquals("密码不能少于6位!", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.ed_pasword, "123456");
		submit.performClick();
		assertEquals("两次密码不一致!", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.ed_confirm_pasword, "123456");
		submit.performClick();
		assertEquals("真实姓名只能为汉字!", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.ed_true_name, "张三");
		type(reg, R.id.ed_idcard, "620102199001011234");
		type(reg, R.id.ed_contactPhone, "12345");
		submit.performClick();
		assertEquals("手机号码不正确!", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.ed_contactPhone, "13800138000");
		submit.performClick();
		assertEquals("所属单位不能为空!", ShadowToast.getTextOfLatestToast());
		assertNull(last("/api/user/register.do"));

		payloads.put("/api/user/getOrgList.do", "{\"orgList\":[{\"orgName\":\"市委\",\"orgId\":11,\"orgCode\":\"A1\"}]}");
		// Tapping the work field fetches organisations and lists them in a picker; the picked name
		// then shows in the field.
		reg.findViewById(R.id.tv_work).performClick();
		((View) waitPicked("市委").getParent()).performClick();
		assertEquals("市委", text(reg, R.id.tv_work));
		// The pick drills down into the organisation's own list.
		waitFor(() -> "11".equals(sent("/api/user/getOrgList.do").getString("orgId")));

		payloads.put("/api/user/register.do", "\"注册成功\"");
		// Register sends the typed fields plus the picked organisation's orgId and orgCode as
		// strings; a plain string answer is toasted and the screen finishes.
		submit.performClick();
		waitFor(() -> reg.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		JSONObject data = sent("/api/user/register.do");
		assertEquals("zhang", data.getString("userName"));
		assertEquals("13800138000", data.getString("userPhone"));
		assertEquals("张三", data.getString("userRealName"));
		assertEquals("11", data.getString("orgId"));
		assertEquals("A1", data.getString("orgCode"));
	}

	@Test
	public void otherResetScreenTakesOnlyTheCodeTheServerSent() throws Exception {
		ForgetPasswordActivity2 forget = start(ForgetPasswordActivity2.class, new Intent());
		type(forget, R.id.et_true_name, "张三");
		type(forget, R.id.et_contactPhone, "13800138000");
		payloads.put("/api/user/getFindPwdSeccode.do", "{\"message\":\"4821\"}");
		forget.findViewById(R.id.getYanZheng).performClick();
		// Before the server's code has come, no code is right.
		type(forget, R.id.et_yanzheng, "myron");
		forget.findViewById(R.id.tv_reset_password).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

		// Waits for the latest dialog to close, after which the code the server sent is typed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		payloads.put("/api/user/changPwd.do", "{\"message\":\"密码已重置\"}");
		type(forget, R.id.et_yanzheng, "4821");
		forget.findViewById(R.id.tv_reset_password).performClick();
		waitFor(forget::isFinishing);
		assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
		// Exactly one changPwd request came, so the wrong code sent none.
		assertEquals(1, count("/api/user/changPwd.do"));
	}

	@Test
	public void helpOpensFaqLearningAndForgottenPasswordWhichDialsSupport() throws Exception {
		HelpActivity help = start(HelpActivity.class, new Intent());
		assertEquals("帮助", text(help, R.id.tv_main_title));
		help.findViewById(R.id.rl_faq).performClick();
		assertOpens(FAQActivity.class.getName(), nextStarted());
		help.findViewById(R.id.rl_learning).performClick();
		assertOpens(LearningActivity.class.getName(), nextStarted());
		help.findViewById(R.id.rl_forget).performClick();
		assertOpens(ForgetPasswordActivity.class.getName(), nextStarted());
		// The title bar's left button finishes the help screen.
		help.findViewById(R.id.rl_title_bar_left).performClick();
		assertTrue(help.isFinishing());

		// The FAQ and learning screens start on their own and show their titles.
		assertEquals("常见问题", text(start(FAQActivity.class, new Intent()), R.id.tv_main_title));
		assertEquals("学习流程", text(start(LearningActivity.class, new Intent()), R.id.tv_main_title));
		// The other version's reset screen: nothing routes to it, it opens.
		assertEquals("忘记密码", text(start(ForgetPasswordActivity2.class, new Intent()), R.id.tv_main_title));
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, new Intent());
		// The call button uses ACTION_DIAL, which opens the dialer with the number filled in
		// rather than placing the call.
		forget.findViewById(R.id.call_phone).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:00000000000", dial.getDataString());
	}
}
