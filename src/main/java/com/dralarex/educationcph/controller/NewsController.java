/*
 * Turns pushed JSON messages into system notifications and relays refresh requests to registered
 * listeners. referash and referashIndex post their work to the inherited mHandler, so parsing,
 * showing the notification and calling listeners run on that handler's thread rather than on the
 * caller's thread. Every notification uses the fixed id 1, so each new one replaces the one
 * before, and dismissNotification removes whichever is showing. mNotificationManager is shared by
 * both notification methods.
 */
package com.dralarex.educationcph.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dralarex.educationcph.MainApp;
import com.google.gson.reflect.TypeToken;
import com.dralarex.educationcph.entity.MessageEntity;
import com.dralarex.educationcph.ui.activity.InfoCenterActivity;
import com.dralarex.educationcph.ui.activity.SearchActivity;
import com.dralarex.educationcph.util.JsonUtils;
import com.myron.educationcph.R;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class NewsController extends BaseController {
	private static NewsController newsController;
	public static boolean ISNOTIFY = true;
	private static final String CHANNEL_ID = "edu_news";

	public interface IReferashMessageIndex {
		public void referashMessageIndex();
	}

	public static NewsController getInstance() {
		if (newsController == null) {
			newsController = new NewsController();
		}
		return newsController;
	}

	private NotificationManager mNotificationManager;

	IReferashMessageIndex messageIndexHome;
	IReferashMessageIndex messageIndexHealth;
	IReferashMessageIndex messageIndex;
	IReferashMessageIndex messageIndexMe;

	/**
	 * Each slot holds a single listener, so registering again replaces the earlier one.
	 */
	public void registerIndexMe(IReferashMessageIndex message) {
		this.messageIndexMe = message;
	}

	public void registerIndex(IReferashMessageIndex message) {
		messageIndex = message;
	}

	IReferashSysMessage sys_message;
	IReferashClaMessage cla_message;

	public interface IReferashSysMessage {
		public void referashMessage(MessageEntity entity);
	}

	public interface IReferashClaMessage {
		public void referashHMessage(MessageEntity entity);
	}

	/**
	 * obj is parsed into MessageEntity through a TypeToken type on the handler thread. what
	 * chooses the screen the notification opens, by matching the push ids checked in
	 * showNotification.
	 */
	public void referash(final JSONObject obj, final int what) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Type type = new TypeToken<MessageEntity>() {
				}.getType();
				MessageEntity entity = JsonUtils.jsonToBean(
						obj.toString(), type);

				showNotification(entity, what);
			}
		});

	}

	public void referashIndex() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// The null checks let either listener be absent; the listeners are called in a
				// fixed order, messageIndex first.
				if (messageIndex != null) {
					messageIndex.referashMessageIndex();
				}
				if (messageIndexMe != null) {
					messageIndexMe.referashMessageIndex();
				}
			}
		});
	}

	public void showNotification(MessageEntity entity, int what) {
		Context context = MainApp.getContext();
		// The manager is fetched on every call and kept in the field, which dismissNotification
		// reuses.
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String title = entity.getTitle();
		String message = entity.getContent();

		Intent intent = null;
		// push_system and push_class both open InfoCenterActivity; push_new_course opens
		// SearchActivity and passes the message id as the extra "id".
		if (what == R.id.push_system) {
			intent = new Intent(MainApp.getContext(), InfoCenterActivity.class);
		} else if (what == R.id.push_class) {
			intent = new Intent(MainApp.getContext(), InfoCenterActivity.class);
		} else if (what == R.id.push_new_course) {
			intent = new Intent(MainApp.getContext(), SearchActivity.class);
			intent.putExtra("id", entity.getId());
		}
		 // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP removes
		 // activities above an existing instance of the target.
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, and each call replaces its extras with those of the latest message.
		PendingIntent contentIntent = PendingIntent.getActivity(
				MainApp.getContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Notification channels exist only from Android 8.0. Creating a channel whose id already
		// exists does not add a second one, so repeating this on each notification is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
		}
		// Auto cancel removes the notification once the user taps it.
		Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(R.drawable.app_icon)
				.setTicker("您有一条新的消息").setWhen(System.currentTimeMillis()).setContentTitle(title)
				.setContentText(message).setContentIntent(contentIntent).setAutoCancel(true).build();

		// Reusing id 1 replaces any notification already shown.
		mNotificationManager.notify(1, notification);
	}

	public void dismissNotification() {
		Context context = MainApp.getContext();
		// Fetched here if missing, so dismissing works even when showNotification has never run.
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		mNotificationManager.cancel(1);
	}
}
