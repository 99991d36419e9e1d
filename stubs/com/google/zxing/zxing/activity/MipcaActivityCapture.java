// Stand-in for the copied zxing capture screen (not served): the camera is a device, so the screen shows and is left by Back.
package com.google.zxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MipcaActivityCapture extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("扫一扫：相机不可用");
        setContentView(view);
    }
}
