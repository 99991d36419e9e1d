package cn.brivara.global.umap39;

import cn.brivara.global.umap39.plugin.filebrowser.OpenFileThirdPartActivity;

/**
 * 打开文档：extra url为文档地址，extra name为文档名称
 */
public class OpenDocActivity extends OpenFileThirdPartActivity {
}
