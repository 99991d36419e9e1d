package cn.brivara.global.umap39;

public final class BuildConfig {
    public static final boolean isDebug = false;
}
