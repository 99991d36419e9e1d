/*
 * Builds a multipart form POST from optional text fields and file fields, sends it synchronously
 * on one shared OkHttp client and returns the response body as a string. post does the work,
 * sendFile forwards to it unchanged, and uploadFile sends a single file under the field name
 * "file" and turns any exception into null. Each call blocks the calling thread until the whole
 * body has been read.
 */
package cn.brivara.global.core.http;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 图片上传：multipart表单，文本字段加文件字段，返回服务器的应答文本
 */
public class UploadImage {
    /**
     * One client for every call, so the connection pool and its threads are shared across uploads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                // Each file part takes the file's own name as its filename and a generic binary
                // type, whatever the real content.
                body.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
        }
        MultipartBody multipart;
        try {
            // Turning the builder's IllegalStateException into an IOException lets callers handle
            // an empty form through the same checked path as a network failure.
            multipart = body.build();
        } catch (IllegalStateException e) {
            // 没有任何字段的表单发不出去
            throw new IOException(e.getMessage(), e);
        }
        Request request = new Request.Builder().url(url).post(multipart).build();
        // Closing the response releases the connection after the body is read into a string; the
        // status code is not checked, so an error response's text is returned the same way.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    public static String sendFile(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        return post(url, params, files);
    }

    /** 上传一个文件（字段file），失败时返回null */
    public static String uploadFile(File file, String requestURL) {
        try {
            return post(requestURL, null, java.util.Collections.singletonMap("file", file));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
