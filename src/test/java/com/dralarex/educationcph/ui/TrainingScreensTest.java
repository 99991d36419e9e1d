/*
 * Exercises the training screens under Robolectric against the same canned-reply server. It covers
 * my trainings with its current and history tabs, the training record, the class detail screen
 * (both TrainingDetailActivityTest and the older TrainingDetailActivity), the notice detail and
 * the image page fragment. JSON fixtures come from the classes and messages builders. Most checks
 * read the n-th request sent on a path through sent(path, n), counted from 1. Removing a payload
 * makes the next request on its path fail, which the retry tests and the refreshFails helper use.
 */
package com.dralarex.educationcph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralarex.educationcph.ui.activity.*;
import com.dralarex.educationcph.ui.custom.viewpager.ImageDetailFragment;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.myron.educationcph.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.FragmentActivity;

/** My trainings, the class detail, the training record and the older detail screens. */
@RunWith(RobolectricTestRunner.class)
public class TrainingScreensTest extends TrainingServerCase {

	/**
	 * Builds a list reply of n classes numbered from from. Class i gets gradeId 100 + i, the name
	 * 班级 followed by i, 30 members and isGuradue set to passed; for example classes(10, 2, 0)
	 * gives gradeIds 110 and 111.
	 */
	private static String classes(int from, int n, int passed) {
		StringBuilder rows = new StringBuilder();
		for (int i = from; i < from + n; i++) {
			rows.append(i > from ? "," : "").append("{\"gradeId\":").append(100 + i).append(",\"name\":\"班级")
					.append(i).append("\",\"userNum\":30,\"isGuradue\":").append(passed).append(",\"description\":\"简介\"}");
		}
		return "{\"page\":{\"rows\":[" + rows + "]}}";
	}

	/**
	 * Reads a text view inside a list row, whereas the inherited text helper takes an activity.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void myTrainingListsPagesAndOpensClassDetail() throws Exception {
		// The first page holds ten current classes, requested with gradeType 1 and startIndex 0.
		payloads.put("/api/grade/listMyGrade.do", classes(0, 10, 0));
		Activity a = start(MyTrainingActivity.class, new Intent());
		final XListView now = (XListView) a.findViewById(R.id.xlistview_now);
		JSONObject first = sent("/api/grade/listMyGrade.do", 1);
		assertEquals("1", first.getString("gradeType"));
		assertEquals("0", first.getString("startIndex"));
		// Ten rows plus the pull header and the load-more footer give 12.
		waitFor(() -> now.getAdapter() != null && now.getAdapter().getCount() == 12);
		assertEquals("hidden pull-refresh header", 0, now.getChildAt(0).getHeight());
		View row = row(now, 0);
		assertEquals("班级0", text(row, R.id.class_name));
		// The member count is shown with a 人 suffix.
		assertEquals("30人", text(row, R.id.class_count));
		payloads.put("/api/grade/listMyGrade.do", classes(10, 2, 0));
		// The footer asks for the next page from startIndex 10, the number of rows already held;
		// two more rows bring the count to 14.
		now.mFooterView.performClick();
		assertEquals("10", sent("/api/grade/listMyGrade.do", 2).getString("startIndex"));
		waitFor(() -> now.getAdapter().getCount() == 14);
		// Position 11 skips the header, so it is the eleventh row, class 10 with gradeId 110, and
		// it opens the class detail with that id.
		now.performItemClick(null, 11, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertOpens(TrainingDetailActivityTest.class.getName(), detail);
		assertEquals(110L, detail.getLongExtra("gradeId", 0));
	}

	@Test
	public void myTrainingHistoryTabOpensTrainingRecord() throws Exception {
		payloads.put("/api/grade/listMyGrade.do", classes(0, 1, 0));
		Activity a = start(MyTrainingActivity.class, new Intent());
		// Waiting for request 1 makes the history tab's load request number 2.
		sent("/api/grade/listMyGrade.do", 1);
		payloads.put("/api/grade/listMyGrade.do", classes(5, 1, 1));
		// The history tab loads gradeType 2 and hides the current list. One passed class gives 3
		// entries and is shown as passed.
		a.findViewById(R.id.tv_before).performClick();
		assertEquals("2", sent("/api/grade/listMyGrade.do", 2).getString("gradeType"));
		final XListView history = (XListView) a.findViewById(R.id.xlistview_history);
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 3);
		assertEquals(View.GONE, a.findViewById(R.id.xlistview_now).getVisibility());
		assertEquals("已通过", text(row(history, 0), R.id.is_pass));
		// Position 1 is the single history row, gradeId 105, which opens the training record.
		history.performItemClick(null, 1, 0);
		Intent record = shadowOf(a).getNextStartedActivity();
		assertOpens(TrainingDataActivity.class.getName(), record);
		assertEquals(105L, record.getLongExtra("gradeId", 0));
	}

	@Test
	public void myTrainingAsksAgainForWhatFailed() throws Exception {
		String path = "/api/grade/listMyGrade.do";
		payloads.put(path, classes(0, 10, 0));
		Activity a = start(MyTrainingActivity.class, new Intent());
		final XListView now = (XListView) a.findViewById(R.id.xlistview_now);
		waitFor(() -> now.getAdapter() != null && now.getAdapter().getCount() == 12);
		// Removing the payload makes the next-page request fail, after which the footer must
		// return to its idle label.
		payloads.remove(path);
		now.mFooterView.performClick();
		sent(path, 2);
		waitFor(() -> "查看更多".equals(((TextView) now.mFooterView.getChildAt(0)).getText().toString()));
		// The history tab's first load fails; the next visit asks again.
		ShadowToast.reset();
		a.findViewById(R.id.tv_before).performClick();
		waitFor(() -> count(path) == 3 && ShadowToast.getTextOfLatestToast() != null);
		payloads.put(path, classes(5, 1, 1));
		// Switching away and back reloads the history tab because its first load failed, giving
		// request 4 with gradeType 2.
		a.findViewById(R.id.tv_now).performClick();
		a.findViewById(R.id.tv_before).performClick();
		assertEquals("2", sent(path, 4).getString("gradeType"));
		final XListView history = (XListView) a.findViewById(R.id.xlistview_history);
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 3);
	}

	@Test
	public void trainingRecordShowsWhatThePastClassReached() throws Exception {
		payloads.put("/api/grade/gradeRecord.do", "{\"gradeName\":\"春季班\",\"myCredit\":\"8\",\"myXueshi\":\"40\",\"percent\":\"100%\",\"isGuradue\":1}");
		final Activity a = start(TrainingDataActivity.class, new Intent().putExtra("gradeId", 105L));
		// The gradeId extra is sent as a string field.
		assertEquals("105", sent("/api/grade/gradeRecord.do", 1).getString("gradeId"));
		waitFor(() -> "春季班".equals(text(a, R.id.tv_grade_name)));
		assertEquals("8", text(a, R.id.tv_credit));
		assertEquals("40", text(a, R.id.tv_xueshi));
		// A passed class (isGuradue 1) shows the tg_icon badge.
		assertEquals(R.drawable.tg_icon, shadowOf(((ImageView) a.findViewById(R.id.iv_pass)).getDrawable()).getCreatedFromResId());
	}

	/**
	 * Stores the header, class info and unread-count replies, then opens the class detail for
	 * gradeId 110. It returns once the title, the member count from gradeInfo and the badge count
	 * are all shown.
	 */
	private Activity detail() throws Exception {
		payloads.put("/api/grade/gradeIndex.do", "{\"gradeName\":\"春季班\",\"myCredit\":\"6\",\"myXueshi\":\"20\",\"graduateDays\":\"30\",\"percent\":\"62.5%\"}");
		payloads.put("/api/grade/gradeInfo.do", "{\"grade\":{\"userNum\":40,\"gradeDesc\":\"党性教育\",\"target\":\"提高素养\",\"graduationDesc\":\"修满学分\"},"
				+ "\"teacher\":{\"authorName\":\"赵老师\"}}");
		payloads.put("/api/notice/noticeCount.do", "3");
		final Activity a = start(TrainingDetailActivityTest.class, new Intent().putExtra("gradeId", 110L));
		waitFor(() -> "春季班".equals(text(a, R.id.title_text)) && "40人".equals(text(a, R.id.class_menber_count))
				&& "3".equals(text(a, R.id.message_unread_count_test)));
		return a;
	}

	@Test
	public void classDetailShowsHeaderDetailsAndUnreadCount() throws Exception {
		Activity a = detail();
		assertEquals("110", sent("/api/grade/gradeIndex.do", 1).getString("gradeId"));
		assertEquals("6", text(a, R.id.credit));
		assertEquals("20", text(a, R.id.xueshi));
		// graduateDays is shown with a 天 suffix.
		assertEquals("30天", text(a, R.id.finish_date));
		// The ring is filled 225 of 360 degrees and reads "62%".
		final StringBuilder drawn = new StringBuilder();
		// The canvas records each arc sweep and text string as the ring draws. A percent of 62.5%
		// gives 0.625 × 360 = 225 degrees after the full 360 track, and the label drops the
		// fraction.
		a.findViewById(R.id.my_schedule).draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
				drawn.append(sweep).append(' ');
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.append(text);
			}
		});
		assertEquals("360.0 225.0 62%", drawn.toString());
		assertEquals("党性教育", text(a, R.id.class_intro));
		assertEquals("修满学分", text(a, R.id.study_condition));
		assertEquals("提高素养", text(a, R.id.class_target));
		// The single teacher object gives one teacher row.
		assertEquals(1, ((ListView) a.findViewById(R.id.teacher_list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.message_unread_count_test).getVisibility());
	}

	@Test
	public void classDetailClosesWithoutItsHeader() throws Exception {
		// Without a gradeIndex payload the header load fails and the screen closes.
		final Activity a = start(TrainingDetailActivityTest.class, new Intent().putExtra("gradeId", 110L));
		waitFor(a::isFinishing);
	}

	@Test
	public void classDetailCourseTabListsAndPlaysCourse() throws Exception {
		Activity a = detail();
		// totalRecords 12 feeds the all-tab label. The second course has only an id, so its row
		// must show no progress.
		payloads.put("/api/grade/listGradeCourse.do", "{\"page\":{\"totalRecords\":12,\"rows\":["
				+ "{\"courseId\":501,\"courseName\":\"党课一\",\"percentStr\":\"50%\",\"courseType\":171},{\"courseId\":502}]}}");
		// The course tab's request asks for status 1 and studyed 1.
		a.findViewById(R.id.tv_class).performClick();
		JSONObject asked = sent("/api/grade/listGradeCourse.do", 1);
		assertEquals("1", asked.getString("status"));
		assertEquals("1", asked.getString("studyed"));
		final ListView all = (ListView) a.findViewById(R.id.class_list_all);
		waitFor(() -> all.getAdapter() != null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_class_body).getVisibility());
		assertEquals("全部(12)", text(a, R.id.tv_all));
		View row = row(all, 0);
		assertEquals("党课一", text(row, R.id.class_name));
		payloads.put("/api/play/getView.do", "\"http://course.local/play/501\"");
		// Tapping the row asks getView.do with the class's gradeId, then opens the web screen with
		// the returned address and the course name.
		row.findViewById(R.id.rl_class_item).performClick();
		Intent web = waitStarted();
		assertOpens(WEB, web);
		assertEquals("http://course.local/play/501", web.getStringExtra("url"));
		assertEquals("党课一", web.getStringExtra("courseName"));
		assertEquals("110", sent("/api/play/getView.do", 1).getString("gradeId"));
		// The row reused for a course with no progress shows none.
		assertEquals(50, ((ProgressBar) row.findViewById(R.id.class_progress)).getProgress());
		// Passing the first row back as the convert view shows that the text and progress left
		// from course 501 are cleared. Adding the header count turns data index 1 into its adapter
		// position.
		View reused = all.getAdapter().getView(1 + all.getHeaderViewsCount(), row, all);
		assertEquals("", text(reused, R.id.percent));
		assertEquals(0, ((ProgressBar) reused.findViewById(R.id.class_progress)).getProgress());
	}

	/**
	 * Builds n class notices numbered from from: id i, newsId 900 + i and page /news/i.html, with
	 * only index 0 unread.
	 */
	private static String messages(int from, int n) {
		StringBuilder rows = new StringBuilder();
		for (int i = from; i < from + n; i++) {
			rows.append(i > from ? "," : "").append("{\"id\":").append(i).append(",\"newsId\":").append(900 + i)
					.append(",\"gradeId\":110,\"newsTitle\":\"通知").append(i).append("\",\"isRead\":").append(i == 0 ? 0 : 1)
					.append(",\"newsHtmlAdress\":\"/news/").append(i).append(".html\"}");
		}
		return "{\"page\":{\"rows\":[" + rows + "]}}";
	}

	/** Pulls the list to refresh while the server fails: the header stops refreshing. */
	private void refreshFails(XListView list, String path) throws Exception {
		payloads.remove(path);
		// n is the count before the pull, so request n + 1 is the pull's own failed refresh; the
		// header label returning to 下拉刷新 shows refreshing ended.
		int n = count(path);
		EduScreensTest.pull(list);
		sent(path, n + 1);
		final TextView header = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		waitFor(() -> "下拉刷新".equals(header.getText().toString()));
	}

	@Test
	public void classDetailMessagesReadOpenAndPage() throws Exception {
		Activity a = detail();
		// Thirty messages give 32 entries with the header and footer.
		payloads.put("/api/notice/listGradeNotice.do", messages(0, 30));
		payloads.put("/api/notice/detailNotice.do", "{\"newsTitle\":\"通知0\"}");
		a.findViewById(R.id.tv_message).performClick();
		final XListView list = (XListView) a.findViewById(R.id.message_list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 32);
		// Position 1 is message 0, the only unread one. Opening it lowers the badge from 3 to 2,
		// asks detailNotice with its newsId 900, then opens its page.
		list.performItemClick(null, 1, 0);
		assertEquals("2", text(a, R.id.message_unread_count_test));
		assertEquals(900, sent("/api/notice/detailNotice.do", 1).getLong("noticeId"));
		Intent web = waitStarted();
		assertOpens(WEB, web);
		assertEquals("https://img-server.example/adks/news/0.html", web.getStringExtra("url"));
		assertEquals("通知0", web.getStringExtra("courseName"));
		// Records whether the adapter was notified, so the wait shows that the next page redrew
		// the list and did not merely arrive.
		final boolean[] redrawn = { false };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn[0] = true;
			}
		});
		payloads.put("/api/notice/listGradeNotice.do", messages(30, 2));
		list.mFooterView.performClick();
		// The next page starts at 30, the number of rows held; two more make 34.
		assertEquals("30", sent("/api/notice/listGradeNotice.do", 2).getString("startIndex"));
		waitFor(() -> redrawn[0]);
		assertEquals(34, list.getAdapter().getCount());
		refreshFails(list, "/api/notice/listGradeNotice.do");
	}

	/** Scrolls the class detail to its bottom and lifts the finger there. */
	private static void scrollToBottom(Activity a) {
		// Idling the main looper lets layout measure the scroll content, so the bottom offset is
		// known.
		shadowOf(Looper.getMainLooper()).idle();
		ScrollView body = (ScrollView) a.findViewById(R.id.training_scrollview);
		// Scrolls so the viewport's bottom meets the content's bottom: the content height minus
		// the view height.
		body.scrollTo(0, body.getChildAt(0).getMeasuredHeight() - body.getHeight());
		long t = SystemClock.uptimeMillis();
		// Lifting the finger at the bottom is what requests the next course page.
		body.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void classDetailScrollPagesTheCourseTabShownAgainAfterMessages() throws Exception {
		Activity a = detail();
		String courses = "/api/grade/listGradeCourse.do";
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 10; i++) rows.append(i == 0 ? "" : ",").append("{\"courseId\":").append(500 + i).append(",\"courseName\":\"课").append(i).append("\"}");
		payloads.put(courses, "{\"page\":{\"totalRecords\":12,\"rows\":[" + rows + "]}}");
		// A message page without its rows reads as no messages.
		payloads.put("/api/notice/listGradeNotice.do", "{\"page\":{}}");
		// Tab i pairs with list i; tab 0 asks for status 1 and tab 1 for status 2.
		int[] tabs = { R.id.tv_class, R.id.tv_class_may }, lists = { R.id.class_list_all, R.id.class_list_all_may };
		for (int i = 0; i < 2; i++) {
			a.findViewById(tabs[i]).performClick();
			final ListView list = (ListView) a.findViewById(lists[i]);
			waitFor(() -> list.getAdapter() != null);
			a.findViewById(R.id.tv_message).performClick();
			// The no-messages toast is only checked on the first pass.
			if (i == 0) waitFor(() -> "暂无消息".equals(ShadowToast.getTextOfLatestToast()));
			a.findViewById(tabs[i]).performClick();
			scrollToBottom(a);
			// Each tab sends one first load and one scroll load, so tab i's scroll request is
			// number 2i + 2 (2, then 4). Ten rows held of twelve give startIndex 10.
			JSONObject more = sent(courses, 2 * i + 2);
			assertEquals(String.valueOf(i + 1), more.getString("status"));
			assertEquals("10", more.getString("startIndex"));
		}
	}

	@Test
	public void olderDetailWithoutItsHeaderStillOpensAnUnreadMessage() throws Exception {
		// The header reply is an error, so the older screen toasts its message and stays open,
		// unlike the newer detail screen.
		payloads.put("/api/grade/gradeIndex.do", "{\"result\":false,\"code\":\"500\",\"message\":\"无此班级\"}");
		payloads.put("/api/notice/listGradeNotice.do", "{\"page\":{\"rows\":[{\"id\":7,\"newsTitle\":\"开班通知\",\"isRead\":2}]}}");
		final Activity old = start(TrainingDetailActivity.class, new Intent().putExtra("gradeId", 3L));
		waitFor(() -> ShadowToast.showedToast("无此班级"));
		assertFalse(old.isFinishing());
		old.findViewById(R.id.tv_message).performClick();
		final XListView list = (XListView) old.findViewById(R.id.message_list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 3);
		// Position 1, the single notice, opens the older notice detail with noticeId taken from
		// the notice's id, 7, and leaves the unread badge hidden.
		list.performItemClick(null, 1, 0);
		Intent info = shadowOf(old).getNextStartedActivity();
		assertOpens(InfoDetailActivity.class.getName(), info);
		assertEquals(7, info.getLongExtra("noticeId", 0));
		assertEquals(View.GONE, old.findViewById(R.id.message_unread_count).getVisibility());
		refreshFails(list, "/api/notice/listGradeNotice.do");
	}

	@Test
	public void olderDetailScreensOpen() throws Exception {
		payloads.put("/api/grade/gradeIndex.do", "{\"gradeName\":\"秋季班\",\"myCredit\":\"2\",\"myXueshi\":\"9\",\"percent\":\"10%\"}");
		final Activity old = start(TrainingDetailActivity.class, new Intent().putExtra("gradeId", 3L));
		waitFor(() -> "秋季班".equals(text(old, R.id.title_text)));
		payloads.put("/api/notice/detailNotice.do", "{\"newsTitle\":\"开班通知\",\"gradeName\":\"秋季班\",\"content\":\"周一开课\"}");
		// The notice detail fills its title, grade name and content from detailNotice and sets
		// RESULT_OK.
		final Activity info = start(InfoDetailActivity.class, new Intent().putExtra("noticeType", 2)
				.putExtra("noticeId", 901L).putExtra("gradeId", 3));
		waitFor(() -> "开班通知".equals(text(info, R.id.tv_title)));
		assertEquals("秋季班", text(info, R.id.tv_type));
		assertEquals("周一开课", text(info, R.id.tv_content));
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
	}

	@Test
	public void noticeDetailWithoutNetworkClosesItsLoadingDialog() throws Exception {
		// With no active network the notice detail fails at once: the network error toast is shown
		// and its loading dialog is no longer showing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start(InfoDetailActivity.class, new Intent().putExtra("noticeType", 2).putExtra("noticeId", 901L).putExtra("gradeId", 3));
		assertEquals(app.getString(R.string.tip_network_or_service_error), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void imagePageClosedBeforeItsPictureFailsStaysUp() throws Exception {
		// A plain FragmentActivity hosts the image page, whose picture comes from a path that has
		// no payload on the server.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ImageDetailFragment page = ImageDetailFragment.newInstance(server.url("/app/img/gone.png").toString(), 0);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		final ProgressBar loading = (ProgressBar) page.getView().findViewById(R.id.loading);
		assertEquals(View.VISIBLE, loading.getVisibility());
		// The page is removed before the failed reply arrives; the wait then checks that the late
		// failure still hides the spinner, after exactly one image request.
		host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
		// The server's failure comes after the page has gone.
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals(1, count("/img/gone.png"));
	}
}
