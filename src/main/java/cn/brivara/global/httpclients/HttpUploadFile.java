/*
 * Builds a multipart form POST from text fields and files given by local path, sends it on a new
 * OkHttp client and returns the response text. Any exception along the way, from a bad URL to a
 * network failure, is printed and turned into an empty string.
 */
package cn.brivara.global.httpclients;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 表单上传：textMap为文本字段，fileMap为字段名到本地文件路径；返回应答文本，出错时返回空串
 */
public class HttpUploadFile {

    public static String formUpload(String urlStr, Map<String, String> textMap, Map<String, String> fileMap, String contentType) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        try {
            if (textMap != null) {
                for (Map.Entry<String, String> e : textMap.entrySet()) {
                    body.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            if (fileMap != null) {
                for (Map.Entry<String, String> e : fileMap.entrySet()) {
                    File file = new File(e.getValue());
                    // A null or empty contentType falls back to a generic binary type; otherwise
                    // that one type applies to every file part.
                    String type = contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType;
                    body.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(MediaType.parse(type), file));
                }
            }
            // build throws IllegalStateException when neither map adds a part, and the catch below
            // turns that into "" too.
            Request request = new Request.Builder().url(urlStr).post(body.build()).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                // The status code is not checked, so an error response's body is returned like a
                // success.
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
