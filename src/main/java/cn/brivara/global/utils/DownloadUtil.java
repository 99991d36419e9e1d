/*
 * Hands out one lazily made instance holding a single OkHttpClient. download builds a request,
 * enqueues it and, on a reply, streams the body into saveDir/fileName in 8 KB chunks, reporting
 * percent done when the length is known. A malformed url is reported as failure on the caller's
 * thread; every other callback runs on OkHttp's thread.
 */
package cn.brivara.global.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：下载到saveDir/fileName，回调在下载线程上
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Makes the instance on the first call and returns that same one afterwards.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public void download(Context context, String url, String saveDir, String fileName, OnDownloadListener listener) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed url, so failure
            // is reported before any request is sent.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onDownloadFailed();
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File dir = new File(saveDir);
                File file = new File(dir, fileName);
                try (ResponseBody body = response.body()) {
                    // A non-2xx reply or a missing body fails before the directory or file is
                    // created.
                    if (!response.isSuccessful() || body == null) {
                        listener.onDownloadFailed();
                        return;
                    }
                    // The result of mkdirs is ignored; if the directory can't exist, opening the
                    // file throws an IOException that the catch below handles.
                    dir.mkdirs();
                    // contentLength is -1 when the server sends no length, which skips progress
                    // reports.
                    long total = body.contentLength();
                    long sum = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                        for (int len; (len = is.read(buf)) != -1; ) {
                            fos.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // For example, 4096 of 16384 bytes gives 4096*100/16384 = 25.
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                    }
                    // Success is reported only after try-with-resources has closed both streams,
                    // so the file is complete.
                    listener.onDownloadSuccess(file);
                } catch (IOException e) {
                    // Removes the partly written file so a failed download leaves nothing behind.
                    file.delete();
                    listener.onDownloadFailed();
                }
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
