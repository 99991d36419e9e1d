/*
 * Static accessors for app-wide settings. The API key and channel id are read from Android
 * resources through the application context that MainApp holds. The environment flag, URLs and
 * feature switches return fixed values.
 */
package com.dralarex.educationcph.common;

import android.content.res.Resources;

import com.dralarex.educationcph.MainApp;
import com.myron.educationcph.R;

/**
 * 说明:全局参数配置
 *
 */
public class AppAssembly {

    /**
     * The private constructor means the class is never instantiated; every member is static.
     */
    private AppAssembly() {

    }

    /**
     * Every resource-backed getter goes through here, so MainApp.getContext() must already return
     * a context before any of them is called.
     */
    public static Resources getResources() {
        return MainApp.getContext().getResources();
    }

    /**
     * 网络请求头中所需key
     */
    public static String getApiKey() {
        return getResources().getString(R.string.server_protocol_key);
    }

    public static int getChannel() {
        return getResources().getInteger(R.integer.channel_id);
    }

    /**
     * 构建版本环境
     */
    public static boolean isTestEnv() {
        return true;
    }

    public static String getBaseUrl() {
        return null;
    }

    public static String getTestUrl() {
        return "https://elearning.example/app";
    }

    /**
     * 使用场景
     * 报错邮件发送
     */
    public static boolean isSendCrashMail() {
        return true;
    }

    public static String getReportUrl() {
        return null;
    }

    /**
     * 日志输出
     */
    public static boolean isPrintLog() {
        return true;
    }

    /**
     * 是否上送用户使用信息
     */
    public static boolean isReportUsage() {
        return true;
    }
}
