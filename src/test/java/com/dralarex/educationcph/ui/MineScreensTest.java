/*
 * Drives the profile area's screens under Robolectric against the canned-reply server inherited
 * from TrainingServerCase. Each test stores reply bodies in payloads by request path, starts the
 * screen the way its caller would, and waits for the asynchronous replies to land. It then checks
 * views, toasts, the fields of sent requests and the intents the screen starts. A path with no
 * stored payload makes its request fail, and the failure tests rely on that. The mine and setting
 * helpers store the same profile reply before starting their screen, so tests built on them begin
 * from a filled-in screen.
 */
package com.dralarex.educationcph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.ui.activity.*;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.AppUtils;
import com.myron.educationcph.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile, settings, favourites, notices and the web page, each started as its caller starts it. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest extends TrainingServerCase {

	/**
	 * Profile reply shared by the profile and settings screens. Its study hours, organisation,
	 * mail and account values are what the assertions compare against, and its phone number is
	 * expected inside the avatar upload body.
	 */
	private static final String PROFILE = "{\"xueshi\":\"12.5\",\"user\":{\"realname\":\"张三\",\"orgName\":\"市委党校\","
			+ "\"cellphone\":\"13800138000\",\"mail\":\"a@b.cn\",\"sex\":1,\"name\":\"zhangsan\"}}";

	/**
	 * Stores a profile and an unread count of 3, then starts the profile screen. It returns only
	 * once the name is filled, the count request has gone out and the unread badge is visible, so
	 * callers never race either reply.
	 */
	private Activity mine() throws Exception {
		payloads.put("/api/user/userCenter.do", PROFILE);
		payloads.put("/api/notice/noticeCount.do", "3");
		final Activity a = start(MineActivity.class, new Intent());
		waitFor(() -> text(a, R.id.user_name).length() > 0 && count("/api/notice/noticeCount.do") > 0
				&& a.findViewById(R.id.message_unread_count).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void mineShowsProfileAndUnreadCount() throws Exception {
		Activity a = mine();
		assertEquals("张三", text(a, R.id.user_name));
		assertEquals("市委党校", text(a, R.id.user_title));
		assertEquals("12.5", text(a, R.id.tv_study_time));
		// The badge shows the count reply's body as text, here 3.
		assertEquals("3", text(a, R.id.message_unread_count));
	}

	@Test
	public void mineClosesWhenProfileCannotLoad() throws Exception {
		// No payload is stored, so the profile request fails, and the screen must close itself
		// after toasting the network-or-service error.
		final Activity a = start(MineActivity.class, new Intent());
		waitFor(a::isFinishing);
		assertEquals(app.getString(R.string.tip_network_or_service_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mineEntriesOpenTheirScreens() throws Exception {
		Activity a = mine();
		// rows and screens are parallel arrays: clicking rows[i] must start screens[i], so keep
		// both in the same order when adding an entry.
		int[] rows = { R.id.rl_training_class, R.id.rl_message, R.id.rl_collect, R.id.rl_setting, R.id.rl_help, R.id.rl_about };
		Class<?>[] screens = { MyTrainingActivity.class, InfoCenterActivity.class, MyCollectActivity.class,
				SettingActivity.class, HelpActivity.class, AboutActivity.class };
		ShadowActivity sa = shadowOf(a);
		// The shadow queues started intents in order, so each click is checked against the next
		// queued one.
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertOpens(screens[i].getName(), sa.getNextStartedActivity());
		}
		// About is started on its own to check that its version label is the app version with a V
		// prefix.
		Activity about = start(AboutActivity.class, new Intent());
		assertEquals("V" + AppUtils.getVersion(about), text(about, R.id.tv_version));
	}

	@Test
	public void logoutEndsSessionClosesProfileAndHomeAndShowsLogin() throws Exception {
		// Home is started first so the task holds home below profile, the order that the CLEAR_TOP
		// walk further down depends on.
		Activity home = start(HomeForChangDeActivity.class, new Intent());
		Activity a = mine();
		payloads.put("/api/user/loginOut.do", "{\"message\":\"已退出\"}");
		a.findViewById(R.id.btn_out).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog sends the logout request; once the relay intent has been started,
		// the stored user id must read -1 and the cookie must read nobody.
		Intent relay = waitStarted();
		assertEquals(-1, ConfigDao.getInstance().getUserId());
		assertEquals("nobody", ConfigDao.getInstance().getCookie());

		// What the system does with CLEAR_TOP: the screen of the relay's class in the task (home, profile)
		// closes with those above it, and a new one gets the relay; it finishes in onCreate.
		assertTrue((relay.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Walks the task from bottom to top. Once an activity of the relay's class is met, it and
		// every one above it are finished. The relay names home's class, so home and profile both
		// finish.
		boolean clear = false;
		for (Activity t : new Activity[] { home, a }) {
			clear |= t.getClass().getName().equals(relay.getComponent().getClassName());
			if (clear) t.finish();
		}
		assertTrue(home.isFinishing() && a.isFinishing());
		// A fresh home built from the relay must finish during create and start login with the
		// logout action, which login must accept without closing.
		assertTrue(Robolectric.buildActivity(HomeForChangDeActivity.class, relay).create().get().isFinishing());
		Intent toLogin = nextStarted();
		assertOpens(LoginActivity.class.getName(), toLogin);
		assertEquals("logout", toLogin.getAction());
		assertFalse(start(LoginActivity.class, toLogin).isFinishing());
		// The message from the logout reply is shown as a toast.
		assertTrue(ShadowToast.showedToast("已退出"));
	}

	@Test
	public void avatarFromGalleryIsCroppedAndUploaded() throws Exception {
		Activity a = mine();
		// The save reply reuses the profile body.
		payloads.put("/api/user/userConfigSave.do", PROFILE);
		a.findViewById(R.id.user_head).performClick();
		// Tapping the avatar opens a popup list; position 1 is the gallery entry, which starts an
		// ACTION_PICK for a result.
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.lv_dialog);
		items.performItemClick(null, 1, 1);
		ShadowActivity sa = shadowOf(a);
		ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Returning a picked content URI must start a crop of that same URI with an outputX of
		// 300.
		sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		assertEquals(300, crop.intent.getIntExtra("outputX", 0));
		// The crop result carries a small bitmap in the data extra. The screen then posts a save
		// whose body holds a headPicpath part and the profile's phone, and it finally toasts
		// success.
		Bitmap head = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", head));
		String body = body("/api/user/userConfigSave.do");
		assertTrue(body.contains("name=\"headPicpath\""));
		assertTrue(body.contains("13800138000"));
		waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Starts settings with the profile stored and returns once the name field is filled.
	 */
	private Activity setting() throws Exception {
		payloads.put("/api/user/userCenter.do", PROFILE);
		final Activity s = start(SettingActivity.class, new Intent());
		waitFor(() -> text(s, R.id.et_userName).length() > 0);
		return s;
	}

	@Test
	public void settingShowsProfileAndSavesEdits() throws Exception {
		Activity s = setting();
		assertEquals("市委党校", text(s, R.id.tv_userCom));
		assertEquals("zhangsan", text(s, R.id.user_account));
		assertEquals("a@b.cn", text(s, R.id.et_userMail));
		((EditText) s.findViewById(R.id.et_userMail)).setText("new@b.cn");
		((EditText) s.findViewById(R.id.et_userPhone)).setText("13900139000");
		// The edited mail and phone must both appear in the save body; a successful save finishes
		// the screen with RESULT_OK for its caller.
		payloads.put("/api/user/userConfigSave.do", PROFILE);
		s.findViewById(R.id.btn_summit).performClick();
		String body = body("/api/user/userConfigSave.do");
		assertTrue(body.contains("new@b.cn"));
		assertTrue(body.contains("13900139000"));
		waitFor(s::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
	}

	@Test
	public void settingRefusesEmptyNameAndAsksBeforeDroppingEdits() throws Exception {
		Activity s = setting();
		((EditText) s.findViewById(R.id.et_userName)).setText("");
		// An empty name is refused with a toast before any request is sent.
		s.findViewById(R.id.btn_summit).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		// With unsaved edits, back does not close at once but asks first. Confirming closes the
		// screen without ever sending the save, so that path's request count stays 0.
		s.findViewById(R.id.rl_title_bar_left).performClick();
		assertFalse(s.isFinishing());
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您修改了个人信息，退出将取消修改。", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(s::isFinishing);
		assertEquals(0, count("/api/user/userConfigSave.do"));
	}

	/**
	 * Two favourites. The first has status 1 and type 170, which is shown as the 三分屏 label and
	 * plays when tapped. The second differs in both status and type, and tapping it only gives the
	 * coming-soon toast.
	 */
	private static final String COLLECT = "{\"page\":{\"rows\":["
			+ "{\"userConId\":1,\"courseId\":11,\"courseName\":\"党史\",\"authorName\":\"李四\",\"courseStatus\":1,\"cwType\":170},"
			+ "{\"userConId\":2,\"courseId\":12,\"courseName\":\"党章\",\"authorName\":\"王五\",\"courseStatus\":0,\"cwType\":171}]}}";

	@Test
	public void favouritesListAndStartCourse() throws Exception {
		payloads.put("/api/collection/listCollection.do", COLLECT);
		final Activity c = start(MyCollectActivity.class, new Intent());
		final XListView list = (XListView) c.findViewById(R.id.collect_list);
		// The adapter counts two entries besides the rows: an empty list reads 2 and ten rows read
		// 12. A count above 2 therefore means the rows have arrived.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		View first = row(list, 0);
		assertEquals("党史", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals("三分屏", ((TextView) first.findViewById(R.id.type)).getText().toString());
		// Playing asks getView.do for the course's address. The reply is a JSON string, passed on
		// as the web screen's url, with the course name as its title.
		payloads.put("/api/play/getView.do", "\"http://course.local/play/11\"");
		first.findViewById(R.id.name).performClick();
		Intent web = waitStarted();
		assertOpens(WEB, web);
		assertEquals("http://course.local/play/11", web.getStringExtra("url"));
		assertEquals("党史", web.getStringExtra("courseName"));
		// The play request carries the tapped row's courseId, 11.
		assertEquals("11", sent("/api/play/getView.do", 1).getString("courseId"));
		row(list, 1).findViewById(R.id.frame).performClick();
		waitFor(() -> "该课程即将上线".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void favouritesSelectAllAndDelete() throws Exception {
		payloads.put("/api/collection/listCollection.do", COLLECT);
		final Activity c = start(MyCollectActivity.class, new Intent());
		final XListView list = (XListView) c.findViewById(R.id.collect_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// The right title button toggles edit mode, which shows the select and delete bar and
		// relabels the button.
		c.findViewById(R.id.rl_title_bar_right).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.ll_btn).getVisibility());
		assertEquals("完成", text(c, R.id.tv_title_bar_right));
		// Deleting with nothing selected only shows a toast.
		c.findViewById(R.id.btn_del).performClick();
		assertEquals("请先选择删除项", ShadowToast.getTextOfLatestToast());
		c.findViewById(R.id.btn_selAll).performClick();
		assertEquals("取消全选", text(c, R.id.btn_selAll));
		// After select-all, delete sends the ids and course ids joined with ';' in row order, then
		// reloads the list.
		payloads.put("/api/collection/deleteCollection.do", "{\"result\":true,\"code\":\"200\",\"message\":\"删除成功\"}");
		payloads.put("/api/collection/listCollection.do", "{\"page\":{\"rows\":[]}}");
		c.findViewById(R.id.btn_del).performClick();
		JSONObject del = sent("/api/collection/deleteCollection.do", 1);
		assertEquals("1;2", del.getString("id"));
		assertEquals("11;12", del.getString("courseId"));
		// A count of 2 is the initial load plus the reload after delete. The empty reload leaves
		// only the two extra entries and hides the edit button.
		waitFor(() -> count("/api/collection/listCollection.do") == 2
				&& c.findViewById(R.id.rl_title_bar_right).getVisibility() == View.GONE);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void favouritesStopLoadingOnFailuresAndAnEmptyRefreshEmptiesThem() throws Exception {
		final String path = "/api/collection/listCollection.do";
		// With no payload the first load fails and toasts, which is what the wait looks for.
		final Activity c = start(MyCollectActivity.class, new Intent());
		final XListView list = (XListView) c.findViewById(R.id.collect_list);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Nothing loaded: editing still opens and closes.
		c.findViewById(R.id.rl_title_bar_right).performClick();
		c.findViewById(R.id.rl_title_bar_right).performClick();
		assertEquals("编辑", text(c, R.id.tv_title_bar_right));
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 10; i++) rows.append(i == 0 ? "" : ",").append("{\"userConId\":").append(i).append(",\"courseName\":\"课").append(i).append("\"}");
		// A full refresh, then a next page and a refresh that fail, then an empty refresh.
		String[] answers = { "{\"page\":{\"rows\":[" + rows + "]}}", null, null, "{\"page\":{\"rows\":[]}}" };
		// Step 1 taps the footer for a next page and the other steps pull to refresh. Each step
		// waits for exactly one new request and for the footer label to return to 查看更多, which
		// shows that loading stopped even on failure.
		for (int i = 0; i < answers.length; i++) {
			if (answers[i] == null) payloads.remove(path);
			else payloads.put(path, answers[i]);
			final int n = count(path);
			if (i == 1) {
				list.mFooterView.performClick();
			} else {
				EduScreensTest.pull(list);
			}
			// n is the request count before the step. Only the first step starts from n = 1, the
			// failed initial load, so only it checks for 12 entries (ten rows plus two); later
			// steps skip that check.
			waitFor(() -> count(path) == n + 1 && (n > 1 || list.getAdapter().getCount() == 12)
					&& "查看更多".equals(((TextView) list.mFooterView.getChildAt(0)).getText().toString()));
		}
		// The empty refresh drops all ten rows, leaving the two extra entries and hiding the edit
		// button.
		waitFor(() -> list.getAdapter().getCount() == 2 && c.findViewById(R.id.rl_title_bar_right).getVisibility() == View.GONE);
	}

	@Test
	public void noticesListOpenPageAndTurnRead() throws Exception {
		payloads.put("/api/notice/listNotice.do", "{\"page\":{\"total\":1,\"rows\":["
				+ "{\"newsId\":5,\"newsTitle\":\"年度通知\",\"isRead\":0,\"newsHtmlAdress\":\"/news/5.html\"},"
				+ "{\"newsId\":6,\"newsTitle\":\"旧通知\",\"isRead\":1,\"newsHtmlAdress\":\"/news/6.html\"}]}}");
		final Activity n = start(InfoCenterActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		final XListView list = (XListView) n.findViewById(R.id.info_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// The list request asks for notice type 1.
		assertEquals(1, sent("/api/notice/listNotice.do", 1).getInt("noticeType"));
		TextView title = (TextView) row(list, 0).findViewById(R.id.info_title);
		assertEquals("年度通知", title.getText().toString());
		// An unread notice title is drawn in the black text colour.
		assertEquals(app.getResources().getColor(R.color.black_text), title.getCurrentTextColor());
		// Position 1 is the first row after the header. It opens the web screen for a result, with
		// the notice's relative page path prefixed by a fixed base address and the title passed as
		// courseName.
		list.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult open = shadowOf(n).getNextStartedActivityForResult();
		assertOpens(WEB, open.intent);
		assertEquals("https://img-server.example/adks/news/5.html", open.intent.getStringExtra("url"));
		assertEquals("年度通知", open.intent.getStringExtra("courseName"));
		// A RESULT_OK return marks the row read and turns its title grey; the notice screen also
		// sets RESULT_OK for its own caller.
		shadowOf(n).receiveResult(open.intent, Activity.RESULT_OK, null);
		title = (TextView) row(list, 0).findViewById(R.id.info_title);
		assertEquals(app.getResources().getColor(R.color.gray_text), title.getCurrentTextColor());
		assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
	}

	@Test
	public void noticesPullEndsOnAFailedReply() throws Exception {
		final Activity n = start(InfoCenterActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		final XListView list = (XListView) n.findViewById(R.id.info_list);
		// With no payload the first load fails, giving toast number 1.
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 down to 600 pulls the header far enough that releasing it starts a
		// refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 600, 0));
		// The list's first child is the pull header, and its first child is the label checked
		// here.
		TextView header = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		assertEquals("正在刷新...", header.getText().toString());
		// The server fails again: the pull-down header goes away.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("下拉刷新", header.getText().toString());
		// Once the refresh ends the header collapses to zero height.
		assertEquals(0, header.getLayoutParams().height);
	}

	@Test
	public void webPageShowsTitleLoadsUrlAndClosesBlank() throws Exception {
		Activity w = start(NoticeWebViewActivity.class, new Intent().putExtra("url", "http://course.local/play/11")
				.putExtra("courseName", "党史"));
		assertEquals("党史", text(w, R.id.tv_main_title));
		android.webkit.WebView web = (android.webkit.WebView) w.findViewById(R.id.webView);
		// The url extra is loaded and the title comes from courseName; the screen sets RESULT_OK
		// as soon as it opens.
		assertEquals("http://course.local/play/11", shadowOf(web).getLastLoadedUrl());
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		// Back loads about:blank before the screen finishes.
		w.findViewById(R.id.rl_title_bar_left).performClick();
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
		assertTrue(w.isFinishing());
	}
}
