/*
 * Shows a help screen for a forgotten password whose one action opens the phone dialer with a
 * support number. initUi registers the activity itself as the click listener of that text, and
 * onClick routes the tap by view id.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.myron.educationcph.R;

public class ForgetPasswordActivity extends BaseActivity {

    private TextView call_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        initTitleBar(1, R.string.forget_p, -1);
        call_phone = (TextView) findViewById(R.id.call_phone);

        call_phone.setOnClickListener(this);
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

        switch (v.getId()) {
            case R.id.call_phone:
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, so the app needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:00000000000"));
                mContext.startActivity(intent);
                break;
        }
    }
}
