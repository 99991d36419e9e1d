/*
 * Copies the "name" extra into "title" before WebActivity.onCreate runs, since "title" is the
 * extra that sets the heading.
 */
package cn.brivara.global.umap39;

import android.os.Bundle;

/**
 * H5页面：extra url为页面地址，extra name为标题
 */
public class GansuActivity extends WebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", getIntent().getStringExtra("name"));
        super.onCreate(savedInstanceState);
    }
}
