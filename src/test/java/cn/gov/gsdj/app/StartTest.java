/*
 * Checks the app's start under Robolectric. UMAPApp's three accessors return the running
 * Application, the training module has its context, a user token exists, and clearFlag has been
 * written as false. The launcher then brings up MainActivity with its Cordova web view on the
 * local index page, and the test prints the activity name and view tree. A second test calls
 * GetTokenPlugin through AppHost: "token" answers the user token, while any other action goes
 * unhandled yet still sends "error".
 */
package cn.gov.gsdj.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.brivara.global.umap39.MainActivity;
import cn.brivara.global.umap39.UMAPApp;

import com.dralarex.educationcph.MainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The start as the manifest runs it; the README's start command runs this class and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appAndLauncherComeUp() {
        UMAPApp app = (UMAPApp) RuntimeEnvironment.getApplication();
        assertSame(app, UMAPApp.getInstance());
        assertSame(app, UMAPApp.getIns());
        assertSame(app, UMAPApp.getContext());
        assertNotNull("GwyApp ran: the training module has its context", MainApp.getContext());
        assertNotNull(app.getUserToken());
        // The default here is true, so reading false proves the start wrote the flag as false.
        assertFalse(app.getSharedPreferences("sp", 0).getBoolean("clearFlag", true));

        AppHost host = new AppHost();
        Activity shown = host.activity;
        assertTrue(shown instanceof MainActivity);
        assertEquals("https://localhost/index.html", Shadows.shadowOf((WebView) host.webView.getView()).getLastLoadedUrl());
        System.out.println("On screen: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView(), "  ");
    }

    @Test
    public void tokenPluginAnswersTheUsersToken() throws Exception {
        AppHost host = new AppHost();
        AppHost.Call call = host.exec("GetTokenPlugin", "token", "[]");
        assertTrue(call.handled && call.ok());
        assertEquals(UMAPApp.getIns().getUserToken().getToken(), call.result.getStrMessage());

        call = host.exec("GetTokenPlugin", "other", "[]");
        // Unknown actions return false from execute but still send a result, and that result is
        // not OK.
        assertFalse(call.handled || call.ok());
        assertEquals("error", call.result.getStrMessage());
    }

    private static void print(View v, String indent) {
        // An id is printed only when it is positive, so views with none (View.NO_ID is -1) show
        // just their class. Each level of depth adds two spaces of indent.
        System.out.println(indent + v.getClass().getName() + (v.getId() > 0 ? " #" + v.getId() : ""));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }
}
