package cn.brivara.global.umap39;

/**
 * 扶贫H5页面：extra url为页面地址，extra name为标题
 */
public class FuPinActivity extends GansuActivity {
}
