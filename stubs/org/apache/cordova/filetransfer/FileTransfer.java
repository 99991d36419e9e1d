// Stand-in for the app's patched Cordova FileTransfer (not served): upload_mp3 uploads the recording with okhttp.
package org.apache.cordova.filetransfer;

import java.io.File;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each call uploads on a new thread, sending every params entry as a form field and then the file
 * as the last part. A response code outside 2xx, or any exception, reports an error. Otherwise it
 * reports success with the code, the body and the file's length.
 */
public class FileTransfer extends CordovaPlugin {

    /**
     * Uploads the file at source as multipart to the server; args are those of FileTransfer.upload:
     * [source, server, fileKey, fileName, mimeType, params]. An empty target takes the server from args.
     */
    public void upload_mp3(final String source, final String target, final JSONArray args, final CallbackContext callbackContext) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(source);
                try {
                    String server = target == null || target.isEmpty() ? args.getString(1) : target;
                    String mimeType = args.optString(4, "audio/mpeg");
                    MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    JSONObject params = args.optJSONObject(5);
                    if (params != null) {
                        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                            String key = it.next();
                            body.addFormDataPart(key, params.getString(key));
                        }
                    }
                    body.addFormDataPart(args.optString(2, "file"), args.optString(3, file.getName()),
                            RequestBody.create(MediaType.parse(mimeType), file));
                    Request request = new Request.Builder().url(server).post(body.build()).build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        JSONObject result = new JSONObject();
                        result.put("responseCode", response.code());
                        result.put("response", response.body().string());
                        result.put("bytesSent", file.length());
                        if (response.isSuccessful()) {
                            callbackContext.success(result);
                        } else {
                            callbackContext.error(result);
                        }
                    }
                } catch (Exception e) {
                    callbackContext.error(e.toString());
                }
            }
        }).start();
    }
}
