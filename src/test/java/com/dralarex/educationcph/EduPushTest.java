/*
 * Feeds two JSON push messages to the push controller, one with method System and one with
 * NewCourse, and checks the notification each posts under id 1. For the System message it checks
 * the title, the text, the activity the content intent opens and the system-message count kept in
 * ConfigDao. For the NewCourse message it checks the activity opened and the course id passed. The
 * push helper spins the main looper until notification 1 appears, then cancels it so the next
 * message's notification is read fresh rather than the old one.
 */
package com.dralarex.educationcph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dralarex.educationcph.controller.PushController;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.ui.activity.InfoCenterActivity;
import com.dralarex.educationcph.ui.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A push message becomes a notification that opens the notice centre or the new course. */
@RunWith(RobolectricTestRunner.class)
public class EduPushTest {

	private Notification push(String json) throws Exception {
		NotificationManager nm = (NotificationManager) MainApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		PushController.getInstance().onMessage(json, null);
		// Polls for at most 300 rounds of 10 ms, about three seconds, idling the main looper each
		// round so work posted back to it can run. A null result means nothing was posted under id
		// 1 in that time.
		for (int i = 0; i < 300 && shadowOf(nm).getNotification(1) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Notification n = shadowOf(nm).getNotification(1);
		nm.cancel(1);
		return n;
	}

	@Test
	public void pushMessagesBecomeNotifications() throws Exception {
		ConfigDao.getInstance().setUserId(42);
		ConfigDao.getInstance().setSystemMessageCount(4);
		Notification system = push("{\"method\":\"System\",\"title\":\"通知\",\"content\":\"开会\",\"id\":7}");
		assertNotNull(system);
		assertEquals("通知", system.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("开会", system.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(InfoCenterActivity.class.getName(),
				shadowOf(system.contentIntent).getSavedIntent().getComponent().getClassName());
		// The count set to 4 before the System push reads 5 after it, so one system message adds
		// one.
		assertEquals(5, ConfigDao.getInstance().getSystemMessageCount());

		Notification course = push("{\"method\":\"NewCourse\",\"title\":\"新课\",\"content\":\"c\",\"id\":9}");
		Intent open = shadowOf(course.contentIntent).getSavedIntent();
		assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
		// The NewCourse message's id 9 rides in the intent as a long extra named id, read with 0
		// as default.
		assertEquals(9L, open.getLongExtra("id", 0));
	}
}
