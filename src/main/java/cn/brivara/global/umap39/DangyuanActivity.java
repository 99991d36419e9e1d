package cn.brivara.global.umap39;

/**
 * 党员教育H5页面：extra url为页面地址，extra name为标题
 */
public class DangyuanActivity extends GansuActivity {
}
