/*
 * Full-screen host for a ReadingFragment showing the book id carried in EXTRA_BOOK_ID, which
 * newIntent sets. setScreen and createFragment are hooks that SingleFragmentActivity calls. On
 * Back, the downloaded ebook file, whose path comes from SharedUtils.readEBook, is deleted and the
 * screen finishes. If READ_EXTERNAL_STORAGE is not yet granted, storage permissions are requested
 * first. The deletion and finish then happen in onRequestPermissionsResult for request code 1.
 */
package com.norronex;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.norronex.util.SharedUtils;

import java.io.File;

public class ReadingActivity extends SingleFragmentActivity {

    public  static final  String EXTRA_BOOK_ID="EXTRA_BOOK_ID";

    public static Intent newIntent(Context context, int bookId){
        Intent intent = new Intent(context, ReadingActivity.class);
        intent.putExtra(EXTRA_BOOK_ID,bookId);
        return intent;
    }

    @Override
    protected void setScreen() {
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected Fragment createFragment() {
        // A missing extra gives book 0.
        int bookId = getIntent().getIntExtra(EXTRA_BOOK_ID, 0);
        return ReadingFragment.newInstance(bookId);
    }


    /**
     * 返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if(keyCode == KeyEvent.KEYCODE_BACK){

            int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            // 权限未开启
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                // Back is consumed here, so the screen stays until the permission result.
                return true;
            }else {
                deleteBookAndFinish();
            }
        }
        // super still runs after deleteBookAndFinish, so the default Back handling follows the deletion.
        return super.onKeyDown(keyCode, event);
    }

    private void deleteBookAndFinish(){
        // 清除下载的电子书
        String ebookPath = SharedUtils.readEBook(this);    // 根据SP路径 定位要删除的电子书
        File ebookFile = new File(ebookPath);
        // The result of delete is not checked, so a failed delete still logs and finishes.
        if(ebookFile.exists()){
            ebookFile.delete();
        }
        Log.i("=====", "【清除下载电子书】" + ebookPath);

        finish();
    }

    // 存储权限相关
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together under REQUEST_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For code 1 the deletion and finish run whatever grantResults contain, so a denial still
        // attempts the delete and closes the screen.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // 清除下载的电子书
                String ebookPath = SharedUtils.readEBook(this);    // 根据SP路径 定位要删除的电子书
                File ebookFile = new File(ebookPath);
                if(ebookFile.exists()){
                    ebookFile.delete();
                }
                Log.i("=====", "【清除下载电子书】" + ebookPath);

                finish();
                break;
        }
    }

}
