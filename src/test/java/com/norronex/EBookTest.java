/*
 * Robolectric tests of the e-book screens: before each test a three-page text file is written to
 * the app cache and recorded with SharedUtils.writeEBook. The tests then build CoverActivity and
 * ReadingActivity from intents and drive them by clicks, key events, broadcasts and permission
 * answers. Cover tests check the cover image for a book id, that Enter opens reading only once,
 * and that Exit or a broadcast finishes the cover. Reading tests check paging and scrolling, and
 * that Back deletes the book file.
 */
package com.norronex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.ScrollView;
import android.widget.TextView;


import com.norronex.util.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EBookTest {

    private Application app;
    /**
     * The file the Back tests expect ReadingActivity to delete; it is rewritten before every test.
     */
    private File book;

    /** Does what UMAPClient's getTxtUrl does once the download is done: keeps the path, opens the cover. */
    @Before
    public void downloadBook() throws Exception {
        app = RuntimeEnvironment.getApplication();
        book = new File(app.getCacheDir(), "电子书.txt");
        StringBuilder text = new StringBuilder();
        // 600 '甲', then 600 '乙', then one '完' make 1201 characters; with the 600-character pages
        // asserted below, page 1 is all '甲', page 2 all '乙' and page 3 is just "完", hence "1/3".
        for (int i = 0; i < 600; i++) text.append('甲');
        for (int i = 0; i < 600; i++) text.append('乙');
        text.append("完");
        try (FileOutputStream out = new FileOutputStream(book)) {
            // Written as UTF-8 so the reader decodes the same characters; each of these characters
            // takes three bytes, so the file holds 3603 bytes.
            out.write(text.toString().getBytes("UTF-8"));
        }
        // Stores the absolute path so that ReadingActivity reads this file rather than any other.
        SharedUtils.writeEBook(book.getAbsolutePath(), app);
    }

    private ActivityController<CoverActivity> cover(int bookId) {
        Intent intent = new Intent(app, CoverActivity.class);
        intent.putExtra("bookId", bookId);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and respond to clicks.
        return Robolectric.buildActivity(CoverActivity.class, intent).setup();
    }

    private String text(ReadingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void coverShowsBookAndEnterOpensReadingOnce() {
        CoverActivity activity = cover(3).get();
        assertEquals(R.mipmap.cover3,
                shadowOf(activity.findViewById(R.id.iv_cover).getBackground()).getCreatedFromResId());

        // Advances the main looper clock by two seconds so that work the cover posts with a delay
        // runs before the taps.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        activity.findViewById(R.id.iv_enter).performClick();
        // The second tap checks that a double tap still starts reading only once (asserted below).
        activity.findViewById(R.id.iv_enter).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra(ReadingActivity.EXTRA_BOOK_ID, -1));
        assertNull("a double tap opens the book once", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void exitClosesCover() {
        CoverActivity activity = cover(0).get();
        activity.findViewById(R.id.iv_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void broadcastClosesCover() {
        CoverActivity activity = cover(1).get();
        // setPackage makes the broadcast explicit to this app; the looper must then idle for the
        // cover's receiver to run.
        app.sendBroadcast(new Intent("com.norronex.broadcast").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readingShowsBookPagesAndClosesCover() {
        CoverActivity coverActivity = cover(2).get();
        coverActivity.findViewById(R.id.iv_enter).performClick();
        Intent intent = shadowOf(coverActivity).getNextStartedActivity();
        // Robolectric only records started activities, so the reading screen is built by hand from
        // the intent the cover sent.
        ReadingActivity activity = Robolectric.buildActivity(ReadingActivity.class, intent).setup().get();
        // Lets work posted during startup run, which is what finishes the cover.
        ShadowLooper.idleMainLooper();
        assertTrue("the opened book closes the cover", coverActivity.isFinishing());

        assertEquals(600, text(activity, R.id.tv_reading_content).length());
        assertTrue(text(activity, R.id.tv_reading_content).startsWith("甲"));
        assertEquals("1/3", text(activity, R.id.tv_reading_page));
        activity.findViewById(R.id.btn_prev_page).performClick();
        // Going back from the first page stays on page 1.
        assertEquals("1/3", text(activity, R.id.tv_reading_page));
        activity.findViewById(R.id.btn_next_page).performClick();
        assertTrue(text(activity, R.id.tv_reading_content).startsWith("乙"));
        activity.findViewById(R.id.btn_next_page).performClick();
        // The second click is already on the last page and leaves it there, so the counter reads
        // "3/3" and not past it.
        activity.findViewById(R.id.btn_next_page).performClick();
        assertEquals("完", text(activity, R.id.tv_reading_content));
        assertEquals("3/3", text(activity, R.id.tv_reading_page));
        activity.findViewById(R.id.btn_prev_page).performClick();
        assertEquals("2/3", text(activity, R.id.tv_reading_page));
    }

    /** Native graphics measure the text as a phone does (the legacy mode sets a page on one line). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wholePageScrollsIntoViewOnASmallScreenAndTheNextPageStartsAtTheTop() {
        // Book id 0 on a 360x640 dp screen, so a 600-character page in native text measuring is
        // taller than the scroller.
        ReadingActivity activity = Robolectric.buildActivity(ReadingActivity.class,
                ReadingActivity.newIntent(app, 0)).setup().get();
        TextView content = activity.findViewById(R.id.tv_reading_content);
        ScrollView scroller = (ScrollView) content.getParent();
        // Bottom of the last laid-out line in the TextView's own coordinates, top padding
        // included.
        int textBottom = content.getTotalPaddingTop() + content.getLayout().getLineBottom(content.getLineCount() - 1);
        assertTrue("the page is longer than the screen", textBottom > scroller.getHeight());
        assertTrue("no line is cut off", textBottom <= content.getHeight());
        // Scrolling past the end is clamped, so the scroll position lands on the largest value:
        // content bottom minus scroller height.
        scroller.scrollTo(0, content.getHeight());
        assertEquals(content.getBottom() - scroller.getHeight(), scroller.getScrollY());

        activity.findViewById(R.id.btn_next_page).performClick();
        // Turning the page resets the scroll so that the new page starts at its top.
        assertEquals(0, scroller.getScrollY());
    }

    @Test
    public void backDeletesBook() {
        // With the permission already granted, Back deletes the book without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ReadingActivity activity = Robolectric.buildActivity(ReadingActivity.class,
                ReadingActivity.newIntent(app, 0)).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(book.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksForStorageThenDeletesBook() {
        ReadingActivity activity = Robolectric.buildActivity(ReadingActivity.class,
                ReadingActivity.newIntent(app, 0)).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Without the permission, Back asks with request code 1 and leaves the book and the screen
        // in place.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(book.exists());
        assertFalse("the screen waits for the answer", activity.isFinishing());

        // Even a denied answer ends with the book deleted and the screen finishing.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(book.exists());
        assertTrue(activity.isFinishing());
    }
}
