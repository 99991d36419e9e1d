package cn.brivara.global.utils;

import android.os.Environment;

public class Config {
    /** Where the player keeps its disk cache of on-demand videos. */
    public static final String DEFAULT_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gsdj/video_cache";
}
