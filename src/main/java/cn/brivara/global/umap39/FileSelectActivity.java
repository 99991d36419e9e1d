/*
 * Starts the system content picker as soon as it is created, then copies the picked document into
 * the cache directory and sends its path and name as an "uploadFile" event to the mini-program
 * whose appid came with the launching intent. It finishes after any result, cancellation included,
 * so it is never left open on top of the caller.
 */
package cn.brivara.global.umap39;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.sdk.Interface.IUniMP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 小程序选择文件：选中的文件复制到缓存目录，路径和文件名以uploadFile事件发回小程序
 */
public class FileSelectActivity extends Activity {
    private static final int FILE_SELECT_CODE = 200;
    /**
     * Key into UMAPApp's mini-program cache, taken from the "appid" extra.
     */
    private String appid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appid = getIntent().getStringExtra("appid");
        String type = getIntent().getStringExtra("type");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // A type extra is used as an application subtype, for example "pdf" gives
        // "application/pdf"; without it any file is offered.
        intent.setType(type == null ? "*/*" : "application/" + type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, FILE_SELECT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result skips the copy and just finishes.
        if (requestCode == FILE_SELECT_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                File file = copyToCache(data.getData());
                JSONObject json = new JSONObject();
                json.put("path", file.getAbsolutePath());
                json.put("name", file.getName());
                IUniMP uniMP = UMAPApp.getInstance().getmUniMPCaches().get(appid);
                // An appid missing from the cache and an event that sendUniMPEvent rejects both
                // count as a failed send.
                if (uniMP == null || !uniMP.sendUniMPEvent("uploadFile", json)) {
                    Toast.makeText(this, "文件发送失败", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                Toast.makeText(this, "文件读取失败", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    private File copyToCache(Uri uri) throws IOException {
        // Fallback name used when the provider gives no display name.
        String name = uri.getLastPathSegment();
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                name = c.getString(0);
            }
        }
        // Only the last path component is kept, for example "a/b/c.pdf" becomes "c.pdf", so the
        // copy lands directly in the cache directory; a later pick with the same name overwrites
        // it.
        File file = new File(getCacheDir(), new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // A provider that yields no stream is reported through the same read-failure toast.
            if (in == null) {
                throw new IOException("no content: " + uri);
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return file;
    }
}
