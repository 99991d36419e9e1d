package cn.brivara.global.umap39.camera;

import android.app.Activity;

/**
 * 拍照窗口：UMAPShare只为它建了Intent，本版本没有谁启动它
 */
public class CameraActivity extends Activity {
}
