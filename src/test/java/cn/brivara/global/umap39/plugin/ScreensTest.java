/*
 * Starts WebActivity and ImgSelectActivity directly with the extras the plugins put on their
 * intents, and checks what each screen shows or hands back. The album test registers Media as the
 * MediaStore provider, so the screen's grid lists three fixed image paths.
 */
package cn.brivara.global.umap39.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import cn.brivara.global.umap39.R;
import cn.brivara.global.umap39.WebActivity;
import cn.brivara.global.umap39.imgselect.ImageModel;
import cn.brivara.global.umap39.imgselect.ImgSelectActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens the plugins open, started with the Intent their callers send. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Answers every query with one DATA column of three paths, ignoring projection, selection and
     * sort order; its write methods change nothing.
     */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{"/p/1.jpg"});
            c.addRow(new Object[]{"/p/2.jpg"});
            c.addRow(new Object[]{"/p/3.jpg"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void webScreenShowsTheTitleAndLoadsThePage() {
        // The same extras the url actions of CDVDeviceInfo send.
        Intent intent = new Intent().putExtra("url", "http://h/p").putExtra("title", "标题").putExtra("flag", "5");
        Activity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("标题", ((TextView) web.findViewById(R.id.tv_web_title)).getText().toString());
        assertEquals("http://h/p", shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void albumReturnsAtMostSelnumPictures() {
        // Registered under MediaStore's authority so the activity's image query reaches Media
        // instead of an empty store.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Activity album = Robolectric.buildActivity(ImgSelectActivity.class, new Intent().putExtra("selnum", 2)).setup().get();
        GridView grid = album.findViewById(R.id.gv_images);
        assertEquals(3, grid.getAdapter().getCount());
        // All three images are clicked, but selnum 2 caps the result: only /p/1.jpg and /p/2.jpg
        // come back, with imgnum 2 and op false, the shape CDVDeviceInfo reads.
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(null, i, i);
        }
        album.findViewById(R.id.tv_ok).performClick();

        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        Intent data = shadowOf(album).getResultIntent();
        assertFalse(data.getBooleanExtra("op", true));
        assertEquals(2, data.getIntExtra("imgnum", 0));
        List<ImageModel> list = (List<ImageModel>) data.getSerializableExtra("imgselect");
        assertEquals("/p/1.jpg", list.get(0).getPath());
        assertEquals("/p/2.jpg", list.get(1).getPath());
    }
}
