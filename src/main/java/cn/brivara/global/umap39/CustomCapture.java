package cn.brivara.global.umap39;

import com.google.zxing.zxing.activity.MipcaActivityCapture;

/**
 * 应用自己的扫码窗口
 */
public class CustomCapture extends MipcaActivityCapture {
}
