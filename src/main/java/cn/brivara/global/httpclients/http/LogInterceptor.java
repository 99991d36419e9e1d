/*
 * OkHttp interceptor that times each call through the rest of the chain and logs the method, URL,
 * status code and elapsed milliseconds at debug level.
 */
package cn.brivara.global.httpclients.http;

import cn.brivara.global.core.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 记录请求地址、响应码和耗时
 */
public class LogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        // If proceed throws, nothing is logged and the exception propagates to the caller.
        Response response = chain.proceed(request);
        Log.d("LogInterceptor", request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.currentTimeMillis() - start) + " ms)");
        return response;
    }
}
