// Stand-in for the Hikvision 6.x demo's camera list screen (not in the tree): the video platform is not rebuilt.
package com.demo.sdk6x.resource;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.demo.sdk6x.data.TempData;

public class ResourceListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(TempData.getInstance().getLoginData() != null ? "监控资源：无" : "未登录");
        setContentView(view);
    }
}
