package cn.brivara.global.umap39;

/**
 * 教育视频H5页面：extra url为页面地址，extra name为标题
 */
public class JiaoyuVideoActivity extends GansuActivity {
}
