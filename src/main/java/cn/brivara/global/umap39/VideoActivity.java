package cn.brivara.global.umap39;

/**
 * 视频H5页面：extra url为页面地址，extra name为标题
 */
public class VideoActivity extends GansuActivity {
}
