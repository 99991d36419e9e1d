/*
 * Reports usage of an activity to a log endpoint as a form POST whose single "log" field holds a
 * JSON string. postExitTime and postVideoTime each seed a JSON object with their own key
 * ("requestUri" set to "logout", or "video_time" in seconds). fillPrarms then adds page, screen,
 * timing and device fields and serializes the object. The request is enqueued on OkHttp, so it
 * runs off the caller's thread and the callbacks only log. An Activity is required because
 * fillPrarms reads its window metrics and its private SharedPreferences file.
 */
package cn.brivara.global.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.brivara.global.core.util.Device;
import cn.brivara.global.core.util.Log;
import cn.brivara.global.core.util.NetUtils;
import cn.brivara.global.httpclients.http.LogInterceptor;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UserBehaviorUtils {
    /** The behaviour log's server. */
    public static String logUrl = "https://www.portal.example/script-log/log/log.gif";

    /**
     * startTime must be a System.currentTimeMillis() value, since fillPrarms subtracts it from the
     * current time to get the dwell time in seconds.
     */
    public static void postExitTime(Activity context, long startTime) {
        long endTime = System.currentTimeMillis();
        SharedPreferences userInfo = context.getSharedPreferences("eltetro_dnd", Context.MODE_PRIVATE);
        String imei = userInfo.getString("syncId", "");
        if (imei == null || imei.equals("")) {
            imei = Device.getIMEI(context);
        }
        // A new client with LogInterceptor attached is built on every call.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new LogInterceptor()).build();
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("requestUri", "logout");
        // fillPrarms runs twice here, once for the debug log and once for the request body; each
        // run reads the clock again and overwrites the same keys, so the posted timing values come
        // from the second run.
        Log.d("requeststring",  fillPrarms(context, startTime, jsonObject));
        builder.add("log",  fillPrarms(context, startTime, jsonObject));

        okHttpClient.newCall(
                new Request.Builder().url(logUrl)
                        .post(builder.build())
                        .build()
        ).enqueue(new Callback() {
            // A failed request is neither retried nor reported.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread; only the response summary is logged and the
                // body is not read.
                Log.d("requeststring", response.toString());
                android.util.Log.d("ub", response.toString());
            }
        });

    }

    /**
     * Fills the caller's object in place and returns it as a JSON string; keys the caller set
     * earlier survive unless they share a name with one written here. With startTime 1000 and
     * endTime 126500, integer division gives 125 seconds, which goes into both createTime and
     * dwell_time; executeTime and leave_time both get endTime, and every number is stored as a
     * string.
     */
    private static String  fillPrarms(Activity context, long startTime, JSONObject jsonObject){
        long endTime = System.currentTimeMillis();
        SharedPreferences userInfo = context.getSharedPreferences("eltetro_dnd", Context.MODE_PRIVATE);
        // user_info gets the stored "syncId", or "" when none is saved, while
        // unique_identification below always comes from Device.getIMEI.
        String imei = userInfo.getString("syncId", "");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the activity's default display, so sw and sh are its pixel width and height and cd
        // is its density factor.
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        jsonObject.put("domain", "www.portal.example");
        jsonObject.put("user_info", imei);
        long dwell_time = (endTime-startTime)/1000;
        jsonObject.put("createTime", String.valueOf(dwell_time));
        jsonObject.put("executeTime", String.valueOf(endTime));
        jsonObject.put("comeFrom", "app");
        jsonObject.put("title", "甘肃党建");
        jsonObject.put("account", "app");
        jsonObject.put("lang", "zh-cn");
        jsonObject.put("sh", String.valueOf(height));
        jsonObject.put("sw", String.valueOf(width));
        jsonObject.put("visit_time", String.valueOf(startTime));
        jsonObject.put("dwell_time", String.valueOf(dwell_time));
        jsonObject.put("leave_time", String.valueOf(endTime));
        jsonObject.put("cd", String.valueOf(displayMetrics.density));
        jsonObject.put("mobile_version_number", Build.VERSION.RELEASE);
        jsonObject.put("mobile_operating_system", "Android");
        jsonObject.put("mobile_phone_model", Build.MODEL);
        jsonObject.put("operator", Device.getOperator(context));
        jsonObject.put("mobile_network_status", NetUtils.getNetworkTypeNoProvider(context));
        jsonObject.put("unique_identification", Device.getIMEI(context));
        jsonObject.put("update_label", "1");
        Log.d("ZCD", "jsonObject" + jsonObject.toJSONString());
        return jsonObject.toJSONString();
    }

    /**
     * Unlike postExitTime, this uses a plain OkHttpClient with no LogInterceptor.
     */
    public static void postVideoTime(Activity context, long startTime) {
        long endTime = System.currentTimeMillis();
        SharedPreferences userInfo = context.getSharedPreferences("eltetro_dnd", Context.MODE_PRIVATE);
        String imei = userInfo.getString("syncId", "");
        if (imei == null || imei.equals("")) {
            imei = Device.getIMEI(context);
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject jsonObject = new JSONObject();

        // video_time is taken from this clock reading, while fillPrarms reads the clock again for
        // dwell_time, so the two can differ by a second at a boundary.
        long dwell_time = (endTime-startTime)/1000;
        jsonObject.put("video_time", String.valueOf(dwell_time));
        builder.add("log", fillPrarms(context,startTime,jsonObject));
        Log.d("ZCD", "--?" + String.valueOf(dwell_time));
        okHttpClient.newCall(
                new Request.Builder().url(logUrl)
                        .post(builder.build())
                        .build()
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("ub", response.toString());
            }
        });

    }
}
