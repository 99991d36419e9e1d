/*
 * Shows a web page in the smtt SDK WebView. The page comes from the "url" extra and the title from
 * the "courseName" extra. JavaScript and zoom are turned on. On each layout change, the first view
 * whose text matches a fixed label is hidden. The WebView is blanked when the back control is
 * pressed and torn down when the activity is destroyed.
 */
package com.dralarex.educationcph.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.myron.educationcph.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

public class MyWebActivity extends BaseActivity {

	private WebView mWebView;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initUi();
		initData();
		initWebSettings();
		// This runs on every layout change of the window, so a matching view is hidden again each
		// time it reappears. When nothing matches, nothing happens.
		getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
									   int bottom, int oldLeft, int oldTop, int oldRight,
									   int oldBottom) {
				ArrayList<View> outView = new ArrayList<View>();
				getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器",
						View.FIND_VIEWS_WITH_TEXT);

				if (outView != null && outView.size() > 0) {
					outView.get(0).setVisibility(View.GONE);

				}
			}
		});
	}
	@Override
	void initUi() {
		mWebView = (WebView) findViewById(R.id.forum_context);
		initTitleBar(R.string.common_back, R.string.app_name, -1);
		TextView textView=(TextView)findViewById(R.id.tv_main_title);
		textView.setText(getIntent().getStringExtra("courseName"));
		textView.setGravity(Gravity.CENTER);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setSingleLine();
		// The title is kept to one centred line, cut with an ellipsis, with fixed side padding.
		textView.setPadding(50, 0, 50, 0);
		findViewById(R.id.rl_title_bar_left).setOnClickListener(this);
	}

	@Override
	void initData() {
		url = getIntent().getStringExtra("url");
		// onCreate calls initData before initWebSettings, so loading starts before JavaScript and
		// zoom are set.
		mWebView.loadUrl(url);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebSettings() {

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_title_bar_left:
				onClose();
				break;

			default:
				break;
		}
	}


	private void onClose() {
		// The page is replaced with a blank one before the activity finishes.
		mWebView.loadUrl("about:blank");
		finish();
	}

	@Override
	protected void onDestroy() {
		// The WebView is hidden, emptied of child views and destroyed before the superclass
		// teardown runs.
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		super.onDestroy();
	}

}
