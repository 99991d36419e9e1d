/*
 * init builds the single static instance around the given application object and replaces any
 * earlier one; the private constructor leaves init as the only way to create it.
 */
package com.eltetro.activity;

import cn.brivara.global.umap39.UMAPApp;

/**
 * 本地图片助手，取得存储权限后由UMAPApp初始化
 */
public class LocalImageHelper {
    private static LocalImageHelper instance;
    private final UMAPApp context;

    private LocalImageHelper(UMAPApp context) {
        this.context = context;
    }

    public static void init(UMAPApp context) {
        instance = new LocalImageHelper(context);
    }
}
