/*
 * Robolectric tests that start the update service with an Intent and drive it through the shadow
 * DownloadManager. download() checks that exactly one request was enqueued for the URL in
 * WelcomeActivity.downloadpath, and complete() fakes the finished broadcast. A successful download
 * must start the installer and kill the process; a failed one must do neither.
 */
package cn.brivara.global.umap39;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowProcess;

/** The update service, started by its Intent, downloads the APK and opens the installer when done. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    /**
     * The static URL must be set before the service starts, because startCommand is what enqueues
     * the request; flags 0 and start id 1 make an ordinary first start.
     */
    private static DownloadManager.Request download(Application app) {
        WelcomeActivity.downloadpath = "http://localhost/apk/app-release.apk";
        Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class)).create().startCommand(0, 1);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        return downloads.getRequest(0);
    }

    /**
     * Sets the status a DownloadManager query will report for this request, then broadcasts
     * ACTION_DOWNLOAD_COMPLETE with its id. Idling the main looper lets the registered receiver
     * run before the caller asserts.
     */
    private static void complete(Application app, DownloadManager.Request request, int status) {
        shadowOf(request).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsTheApkThenOpensTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager.Request request = download(app);
        assertEquals(WelcomeActivity.downloadpath, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("temp.apk"));

        complete(app, request, DownloadManager.STATUS_SUCCESSFUL);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNotNull(install.getData());
        // The install Intent carries the APK MIME type and a data Uri, and the process is expected
        // to end right after launching it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aFailedDownloadOpensNoInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        complete(app, download(app), DownloadManager.STATUS_FAILED);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
