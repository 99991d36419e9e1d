/*
 * Shows the cover image for the book index passed in the "bookId" extra and lets the user either
 * close the screen or open that book in ReadingActivity. The enter button is debounced through
 * isNotFastClick, which reads and updates lastClickTime. It shows a loading dialog before starting
 * the reader with the same bookId. A receiver registered in onCreate and unregistered in onDestroy
 * finishes this screen whenever the matching broadcast arrives.
 */
package com.norronex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CoverActivity extends Activity {

    private RelativeLayout coverLayout;
    private ImageView cover;
    private ImageView exit;
    private ImageView enter;
    private int mBookId;
    private int bookId;
    /**
     * Starts at 0, so the first click always passes the 1000 ms test; after that it moves only
     * when a click is accepted.
     */
    private long lastClickTime;
    CAReceiver receiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_cover_layout);

        //接收传值
        Intent intent = getIntent();

        // A missing extra gives 0, so cover0 is shown.
        bookId = intent.getIntExtra("bookId", 0);

        //广播类的注册
        IntentFilter intentFilter = new IntentFilter("com.norronex.broadcast");
        receiver = new CAReceiver();
        // Any broadcast with action "com.norronex.broadcast" closes this screen. The receiver lives
        // from here until onDestroy, so registration and unregistration must stay paired.
        if (Build.VERSION.SDK_INT >= 26) {
            // The three-argument form marks the receiver as not exported on newer platforms.
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver,intentFilter);
        }

        coverLayout = findViewById(R.id.rl_cover);
        exit =  findViewById(R.id.iv_exit);
        enter =  findViewById(R.id.iv_enter);
        cover =  findViewById(R.id.iv_cover);

        // Only ids 0 to 5 set a background here; any other id leaves the cover image without one.
        switch (bookId){
            case 0:
                cover.setBackgroundResource(R.mipmap.cover0);
                break;
            case 1:
                cover.setBackgroundResource(R.mipmap.cover1);
                break;
            case 2:
                cover.setBackgroundResource(R.mipmap.cover2);
                break;
            case 3:
                cover.setBackgroundResource(R.mipmap.cover3);
                break;
            case 4:
                cover.setBackgroundResource(R.mipmap.cover4);
                break;
            case 5:
                cover.setBackgroundResource(R.mipmap.cover5);
                break;
        }

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing runs onDestroy, which unregisters the receiver.
                finish();
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNotFastClick()) {
                    // The dialog cannot be dismissed by Back or by touching outside it. It is
                    // shown before ReadingActivity is started.
                    LoadingDialog.Builder dialogBuilder = new LoadingDialog.Builder(CoverActivity.this)
                            .setMessage("加载中...")
                            .setCancelable(false)
                            .setCancelOutside(false);
                    dialogBuilder.create().show();
                    startActivity(ReadingActivity.newIntent(CoverActivity.this,bookId));
                }
            }
        });

    }
    /**
     * 广播类
     */
    class CAReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Returns true only when more than 1000 ms have passed since the last accepted click. For
     * example, with an accepted click at 5000 ms, a click at 5800 returns false and leaves
     * lastClickTime at 5000. A click at 6001 then returns true and stores 6001.
     */
    public boolean isNotFastClick() {
        Log.d("ZCD", "11111");
        long now = System.currentTimeMillis();
        boolean notFast = now - lastClickTime > 1000;
        if (notFast) {
            lastClickTime = now;
        }
        return notFast;
    }


}
