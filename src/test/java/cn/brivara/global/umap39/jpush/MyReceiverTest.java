/*
 * Robolectric tests that send push broadcasts limited to this package, so the receiver declared in
 * the manifest gets them, and idle the main looper before checking. An opened notification must
 * start MainActivity with the push extra intact, and that extra must then reach both the page
 * bridge and the mini-program settings. Other push actions must start nothing.
 */
package cn.brivara.global.umap39.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.brivara.global.umap39.MainActivity;
import cn.brivara.global.umap39.UMAPApp;
import cn.gov.gsdj.app.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push broadcasts reach the receiver the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @Test
    public void openedNotificationStartsMainActivityWithItsExtras() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"appid\":\"__UNI__A1\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"appid\":\"__UNI__A1\"}", started.getStringExtra("cn.jpush.android.EXTRA"));
        // The receiver is not an activity, so starting one from it needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // MainActivity hands them on to the page and to the mini program it opens
        AppHost host = new AppHost(started);
        assertEquals("{\"appid\":\"__UNI__A1\"}", host.exec("UMAPClient", "jpush_notification", "[]").result.getStrMessage());
        // The appid field of the JSON extra, __UNI__A1 here, is what ends up in the app's
        // uniObject.
        assertEquals("__UNI__A1", UMAPApp.getInstance().uniObject.getString("appid"));
    }

    @Test
    public void otherPushActionsAreOnlyLogged() {
        Application app = RuntimeEnvironment.getApplication();
        for (String action : new String[]{"REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED"}) {
            app.sendBroadcast(new Intent("cn.jpush.android.intent." + action).setPackage(app.getPackageName()));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow records every sent broadcast, so 3 only confirms that all three were sent;
        // the check that matters is that no activity starts.
        assertEquals(3, shadowOf(app).getBroadcastIntents().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
