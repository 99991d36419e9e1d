/*
 * Makes one queue on first use and returns it to every caller; the synchronized getInstance keeps
 * concurrent first calls from building two. Construction reads MainApp.getContext, so
 * MainApp.onCreate must have run first.
 */
package com.dralarex.educationcph.common;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.Volley;
import com.dralarex.educationcph.MainApp;

/**
 * The one Volley request queue of the module, built on the application context.
 */
public class EducationRequestQueue {

	private static EducationRequestQueue sInstance;
	private final RequestQueue mRequestQueue;

	private EducationRequestQueue() {
		mRequestQueue = Volley.newRequestQueue(MainApp.getContext());
	}

	public static synchronized EducationRequestQueue getInstance() {
		if (sInstance == null) {
			sInstance = new EducationRequestQueue();
		}
		return sInstance;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		mRequestQueue.add(req);
	}

	public void clearCache(Runnable run) {
		// Volley's ClearCacheRequest clears the queue's cache and then runs the given Runnable.
		mRequestQueue.add(new ClearCacheRequest(mRequestQueue.getCache(), run));
	}
}
