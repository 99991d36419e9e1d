/*
 * Shows a web page whose address and title come from the launching intent's "url" and "courseName"
 * extras, in a WebView with JavaScript on and a chrome client that finishes the activity when the
 * page closes its own window. initUi must run before initData, because initData loads into the
 * WebView that initUi looks up. Links open inside the same view, and turning to landscape hides
 * the title bar so the page can fill the screen. The back key and the title bar's left button both
 * go through onClose, which blanks the page before finishing.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.myron.educationcph.R;

public class NoticeWebViewActivity extends BaseActivity {

    private VideoEnabledWebView web_view;
    private RelativeLayout ll_help_web_wapp;
    VideoEnabledWebChromeClient chromeClient;
    private RelativeLayout titlebar_product;
    private FrameLayout videoLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        setContentView(R.layout.activity_web_view);
        initTitleBar(R.string.common_back,R.string.app_name,-1);

        TextView titleText = (TextView)findViewById(R.id.tv_main_title);
        titleText.setText(getIntent().getStringExtra("courseName"));
        titleText.setGravity(Gravity.CENTER);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setSingleLine();
        // Padding is in raw pixels, not dp, so on denser screens the gap each side of the centred,
        // single-line title is physically narrower.
        titleText.setPadding(50, 0, 50, 0);
        findViewById(R.id.rl_title_bar_left).setOnClickListener(this);
        titlebar_product = (RelativeLayout) findViewById(R.id.titlebar_product);
        web_view = (VideoEnabledWebView) findViewById(R.id.webView);
        ll_help_web_wapp = (RelativeLayout) findViewById(R.id.ll_help_web_wapp);
        videoLayout = (FrameLayout) findViewById(R.id.videoLayout);
        // The client is given the page container and videoLayout, and overrides onCloseWindow so a
        // script closing its window also ends this screen.
        chromeClient = new VideoEnabledWebChromeClient(ll_help_web_wapp, videoLayout, null) {
            @Override
            public void onCloseWindow(WebView view) {
                super.onCloseWindow(view);
                finish();
            }
        };
        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true);

        web_view.getSettings().setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        web_view.setWebChromeClient(chromeClient);
    }

    @Override
    void initData() {

        
        String url = getIntent().getStringExtra("url");

        Log.d("", "=====url=====" + url);

        // The client for link handling is installed only after this call, once the first load has
        // already been requested.
        web_view.loadUrl(url);
        // The page was opened, so a notice shown here counts as read for the caller.
        setResult(RESULT_OK);

        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView,
                                                    String url) {
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing the link to another app.
                webView.loadUrl(url);
                // 如果不需要其他对点击链接事件的处理返回true，否则返回false
                return true;
            }
        });

    }
    @Override
    protected void onDestroy() {
        // Hiding, detaching children and destroying the WebView before super releases its
        // resources; the null check covers an activity destroyed before initUi ran.
        if (web_view != null) {
            web_view.setVisibility(View.GONE);
            web_view.removeAllViews();
            web_view.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.rl_title_bar_left)
            onClose();
    }

    @Override
    public void onBackPressed() {
        // Back never walks the page history: after the chrome client's own handling the activity
        // is always closed.
        chromeClient.onBackPressed();
        onClose();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait only shows the title bar again; the MATCH_PARENT layout set for landscape stays
        // on the WebView.
        if(newConfig.orientation== Configuration.ORIENTATION_PORTRAIT)
        {
            Log.d("","=====web_view====="+web_view.getVisibility());
            titlebar_product.setVisibility(View.VISIBLE);
        }else if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
        {
            Log.d("","=====web_view====="+web_view.getVisibility());
            titlebar_product.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            web_view.setLayoutParams(params);
        }
        super.onConfigurationChanged(newConfig);
    }
    private void onClose(){
        // Loading a blank page first stops the current page's scripts and media, which would
        // otherwise keep running until the WebView is destroyed.
        web_view.loadUrl("about:blank");
        finish();
    }
}
