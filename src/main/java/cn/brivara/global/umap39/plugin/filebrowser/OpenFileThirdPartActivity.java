/*
 * Shows no screen of its own: onCreate turns the "url" extra into a view intent, launches it and
 * finishes at once. The caller gets RESULT_OK when some app accepted the intent, or
 * RESULT_CANCELED plus a toast when none did.
 */
package cn.brivara.global.umap39.plugin.filebrowser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * 用第三方应用打开文档：extra url为文档的地址（网址或本地路径），按扩展名定类型
 */
public class OpenFileThirdPartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // A leading slash marks a local path, wrapped as a file Uri; anything else is parsed as
        // given.
        Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        // The text after the last dot becomes the lowercased extension, so "/sdcard/a.PDF" gives
        // "pdf".
        String ext = url.substring(url.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(uri, type != null ? type : "*/*");
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(view);
            setResult(RESULT_OK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可以打开该文档的应用", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
