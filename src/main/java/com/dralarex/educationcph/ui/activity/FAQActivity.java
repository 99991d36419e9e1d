/*
 * Shows a static FAQ page with a title bar. It loads no data and handles no clicks, and
 * onActivityResult just defers to the base class.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.myron.educationcph.R;

public class FAQActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        initTitleBar(1, R.string.faq, -1);
    }

    @Override
    void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

    }
}
