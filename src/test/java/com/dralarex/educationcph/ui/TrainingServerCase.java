/*
 * Test base class that stands up a local HTTP server and points the app's network engine at it, so
 * screens under test talk to canned replies instead of a real backend. Before each test,
 * `startServer` installs a dispatcher that records every request and answers from `payloads`. It
 * then writes the server address into the engine's private `mTestUrl` field and fixes the user id
 * at 42. Subclasses fill `payloads`, start a screen with `start`, and use `waitFor`, `sent`,
 * `body` and `waitStarted`, which idle the main looper so HTTP callbacks can reach the UI thread.
 * The `requests` list is shared between the server thread and the test thread, so every read of it
 * locks the list.
 */
package com.dralarex.educationcph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralarex.educationcph.common.CommonEngine;
import com.dralarex.educationcph.dao.ConfigDao;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A local training server behind the engine's address setting, and the screen helpers of the tests. */
public abstract class TrainingServerCase {

	/**
	 * Full class name of the web-notice screen, compared by `assertOpens` against an intent's
	 * component.
	 */
	static final String WEB = "com.dralarex.educationcph.ui.activity.NoticeWebViewActivity";

	MockWebServer server;
	/** Payload ("message") per request path; a path missing here gets HTTP 500. */
	final Map<String, String> payloads = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * Every request the dispatcher saw, in arrival order; the server thread appends to it while
	 * the test thread reads it.
	 */
	final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<RecordedRequest>());
	Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				// Each request is recorded before it is answered, so `count` sees it as soon as
				// the client gets its reply.
				request.getBody().size();
				requests.add(request);
				// The base URL ends in "/app", so the key is the path with that prefix removed: a
				// request to "/app/login" looks up "/login". A stored payload that already starts
				// with {"result" is sent as it stands. Any other payload is wrapped as the
				// "message" of a success envelope, so "[1]" becomes
				// {"result":true,"code":"200","message":[1]}.
				String payload = payloads.get(request.getPath().replace("/app", ""));
				return payload == null ? new MockResponse().setResponseCode(500)
						: new MockResponse().setBody(payload.startsWith("{\"result\"") ? payload
								: "{\"result\":true,\"code\":\"200\",\"message\":" + payload + "}");
			}
		});
		server.start();
		// Reflection stores the server's "/app" URL on the engine singleton before any screen
		// starts, so every request made during the test reaches this server.
		Field url = CommonEngine.class.getDeclaredField("mTestUrl");
		url.setAccessible(true);
		url.set(CommonEngine.getInstance(), server.url("/app").toString());
		ConfigDao.getInstance().setUserId(42);
	}

	@After
	public void stopServer() throws Exception {
		server.shutdown();
	}

	<T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
	}

	/**
	 * Polls up to 500 times, about five seconds of sleeps. Each round idles the main looper so
	 * callbacks posted from network threads run. A final idle and check turn a timeout into a
	 * "timed out" assertion failure.
	 */
	void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.call());
	}

	int count(String path) {
		int n = 0;
		// A synchronized list still has to be locked by hand while it is iterated, because the
		// dispatcher may append to it at the same time.
		synchronized (requests) {
			for (RecordedRequest r : requests) {
				if (r.getPath().equals("/app" + path)) n++;
			}
		}
		return n;
	}

	/** Waits for the n-th request to the path and answers its "data" form field. */
	JSONObject sent(final String path, final int n) throws Exception {
		waitFor(() -> count(path) >= n);
		shadowOf(Looper.getMainLooper()).idle();
		RecordedRequest hit = null;
		synchronized (requests) {
			int k = 0;
			for (RecordedRequest r : requests) {
				if (r.getPath().equals("/app" + path) && ++k == n) hit = r;
			}
		}
		// `n` counts from 1. The body is cloned because reading an Okio buffer consumes it, and a
		// later call must still see the body. The regex takes the `data` form field only where it
		// starts the body or follows `&`. The value is URL-decoded and parsed as JSON; a body with
		// no such field yields null.
		Matcher m = Pattern.compile("(?:^|&)data=([^&]*)").matcher(hit.getBody().clone().readUtf8());
		return m.find() ? new JSONObject(URLDecoder.decode(m.group(1), "UTF-8")) : null;
	}

	/**
	 * Returns the raw body of the first request to the path, cloned for the same reason as in
	 * `sent`.
	 */
	String body(String path) throws Exception {
		waitFor(() -> count(path) >= 1);
		synchronized (requests) {
			for (RecordedRequest r : requests) {
				if (r.getPath().equals("/app" + path)) return r.getBody().clone().readUtf8();
			}
		}
		return null;
	}

	/** The next screen started, past the system's permission prompts. */
	Intent nextStarted() {
		// `getNextStartedActivity` removes the intent it returns, so each pass drops one
		// permission-request intent. Null means no screen start is queued.
		Intent next;
		do {
			next = shadowOf(app).getNextStartedActivity();
		} while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
		return next;
	}

	Intent waitStarted() throws Exception {
		// A one-slot array lets the lambda keep the intent once found, and the `||` stops it from
		// polling the queue again after that.
		final Intent[] next = new Intent[1];
		waitFor(() -> next[0] != null || (next[0] = nextStarted()) != null);
		return next[0];
	}

	static void assertOpens(String cls, Intent intent) {
		assertNotNull(intent);
		assertEquals(cls, intent.getComponent().getClassName());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The row view the adapter of the list makes for the item, laid out in the list. */
	static View row(android.widget.ListView list, int item) {
		View v = list.getAdapter().getView(item + list.getHeaderViewsCount(), null, (ViewGroup) list);
		v.measure(0, 0);
		return v;
	}
}
