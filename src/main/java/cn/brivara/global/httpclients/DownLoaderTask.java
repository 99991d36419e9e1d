/*
 * Downloads a zip over HTTP into outDir, unpacks it there and reports the outcome on the main
 * thread. onPreExecute shows a non-cancellable progress dialog; doInBackground fetches, saves and
 * unzips off the main thread and always deletes the downloaded archive; onPostExecute closes the
 * dialog and on success stores the version through the plugin before sending message 1 to the
 * handler, or shows a toast on failure. The task must be started from the main thread, as
 * AsyncTask requires, because the dialog is built from the given context.
 */
package cn.brivara.global.httpclients;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import cn.brivara.global.umap39.plugin.TestPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载zip包并解压到outDir，成功后通过插件保存包版本号，再通知handler（what=1）
 */
public class DownLoaderTask extends AsyncTask<Void, Integer, Boolean> {
    private final String url;
    private final File outDir;
    private final Context context;
    private final TestPlugin plugin;
    private final int version;
    private final Handler handler;
    /**
     * Created in onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog dialog;

    public DownLoaderTask(String url, String outDir, Context context, TestPlugin plugin, int version, Handler handler) {
        this.url = url;
        this.outDir = new File(outDir);
        this.context = context;
        this.plugin = plugin;
        this.version = version;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在下载...");
        // Not cancellable, so the user cannot dismiss it while files are still being written.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Named after the URL's last path segment, for example ".../pkg/app.zip" gives "app.zip".
        File zip = new File(outDir, url.substring(url.lastIndexOf('/') + 1));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            // The directory is made only after a successful status, so a failed request leaves no
            // new directory behind.
            outDir.mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(zip)) {
                copy(in, out);
            }
            // 不是zip包（解不出任何条目）也算下载失败
            return unzip(zip, outDir) > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, success or failure, so only the unpacked files remain.
            zip.delete();
        }
    }

    /**
     * Returns the number of entries read, directories included, so an empty or non-zip file gives
     * 0.
     */
    private static int unzip(File zip, File dir) throws IOException {
        int entries = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; entries++) {
                // Entry names are resolved against dir, keeping the archive's folder layout.
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are made as well because an archive may list a file before, or without,
                // its directory entry.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // A ZipInputStream reads only to the end of the current entry, so copy stops
                    // at the entry boundary and the stream stays open for the next getNextEntry.
                    copy(in, out);
                }
            }
        }
        return entries;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // Dismissed only if still showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (ok) {
            // The version is saved before the handler is told, so whoever handles message 1
            // already finds the new version stored.
            plugin.SaveDataBySyVersion(version);
            handler.sendEmptyMessage(1);
        } else {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
