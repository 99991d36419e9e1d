/*
 * Drives the video meeting module the way the host app's plugin does. VideoSDKHelper checks the
 * server, meeting id and nickname before starting LoginActivity, whose form validates input and
 * starts MeetingActivity. Each started screen is built from its recorded intent, the main looper
 * is idled to run posted work, and results are read from toasts, dialogs, views, SharedPreferences
 * and the video SDK's state. Server events reach the meeting screen through its registered
 * callback, which is read by reflection, and tearDown destroys any meeting screen left open. Two
 * further tests cover BubbleLayout drawing and the SDK's HttpRequest against a MockWebServer.
 */
package com.dradaren.wnvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brivara.global.utils.MD5Util;
import com.qualerex.cloudroomvideosdk.CRMeetingCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.tool.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class VideoMeetingTest {
    /**
     * A plain activity that starts the login screen, standing in the place of the host app's
     * caller.
     */
    private Activity caller;
    /**
     * Kept so that tearDown can take the meeting screen through pause, stop and destroy.
     */
    private ActivityController<MeetingActivity> meeting;

    @Before
    public void setUp() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Destroying the meeting screen unregisters its callbacks and logs out of the SDK.
        if (meeting != null && !meeting.get().isDestroyed())
            meeting.pause().stop().destroy();
        // Runs work posted during destruction so it cannot spill into the next test.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest dialog shown with this message or title (other tests' screens may show dialogs too). */
    private AlertDialog dialogSaying(int resId) {
        String text = caller.getString(resId);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, so a repeated prompt finds its latest dialog. String.valueOf
        // turns a missing message or title into "null", which never equals the wanted text.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog) {
                AlertDialog d = (AlertDialog) shown.get(i);
                if (text.equals(String.valueOf(shadowOf(d).getMessage())) || text.equals(String.valueOf(shadowOf(d).getTitle())))
                    return d;
            }
        }
        throw new AssertionError("no dialog: " + text);
    }

    /** Checks a toast was shown since the last check. */
    private static void assertToast(String text) {
        // Idles first because toasts may be posted to the main looper, and resets afterwards so
        // the next check sees only new toasts.
        idle();
        assertTrue(text, ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    /** As UMAPClient's action getVideosdk does. */
    private boolean callAsUMAPClient(String server) {
        // The SDK is initialised before entering, as the plugin does; enterMeeting returns whether
        // the login screen was started.
        VideoSDKHelper.getInstance().initQualerexVideoSDK(caller);
        return VideoSDKHelper.getInstance().enterMeeting(caller, "android_4711", server,
                "ACCOUNT_PLACEHOLDER", MD5Util.MD5("PASSWORD_PLACEHOLDER"));
    }

    private LoginActivity openLogin() {
        assertTrue(callAsUMAPClient("cloud.example"));
        Intent it = shadowOf(caller).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), it.getComponent().getClassName());
        // Requires the login screen to be started with FLAG_ACTIVITY_NEW_TASK. The screen is then
        // built from this same intent so its extras arrive.
        assertTrue((it.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(LoginActivity.class, it).setup().get();
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) meeting.get().findViewById(id)).getText().toString();
    }

    private MeetingActivity enterMeeting() {
        LoginActivity login = openLogin();
        type(login, R.id.et_meetid, "12345678");
        type(login, R.id.et_nickname, "Tester");
        // An eight-digit id with a nickname passes validation, so the login screen finishes and
        // starts the meeting screen.
        click(login, R.id.btn_enter_meeting);
        assertTrue(login.isFinishing());
        Intent it = shadowOf(login).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), it.getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the meeting screen is built, so it finds the permissions already held
        // when created.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        meeting = Robolectric.buildActivity(MeetingActivity.class, it).setup();
        idle();
        return meeting.get();
    }

    @Test
    public void umapClientCallOpensLoginAndChecksItsSettings() {
        assertNotNull(openLogin().findViewById(R.id.et_meetid));

        // An empty server is refused with a toast, and no screen starts.
        assertFalse(callAsUMAPClient(""));
        assertToast(caller.getString(R.string.null_server));
        assertNull(shadowOf(caller).getNextStartedActivity());
        VideoSDKHelper helper = VideoSDKHelper.getInstance();
        // The overload taking a numeric id rejects seven digits, 1234567, and then an empty
        // nickname, each with its own toast and no screen started.
        assertFalse(helper.enterMeeting(caller, 1234567, "", "u", "nick", "cloud.example", "a", "p"));
        assertToast(caller.getString(R.string.err_meetid));
        assertFalse(helper.enterMeeting(caller, 12345678, "", "u", "", "cloud.example", "a", "p"));
        assertToast(caller.getString(R.string.null_nickname));
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void loginRefusesBadMeetingIdAndEmptyNickname() {
        LoginActivity login = openLogin();
        // The form refuses seven digits, then eight characters with a letter, "1234567a", then an
        // empty nickname; the screen stays open throughout.
        type(login, R.id.et_meetid, "1234567");
        type(login, R.id.et_nickname, "Tester");
        click(login, R.id.btn_enter_meeting);
        assertToast(login.getString(R.string.input_meetid));
        type(login, R.id.et_meetid, "1234567a");
        click(login, R.id.btn_enter_meeting);
        assertToast(login.getString(R.string.input_meetid));
        type(login, R.id.et_meetid, "12345678");
        type(login, R.id.et_nickname, "");
        click(login, R.id.btn_enter_meeting);
        assertToast(login.getString(R.string.null_nickname));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The back view finishes the login screen.
        click(login, R.id.view_back);
        assertTrue(login.isFinishing());
    }

    @Test
    public void enteringShowsOpenMicAndCameraAndSavesHistory() {
        MeetingActivity a = enterMeeting();
        // On entry, mic and camera are on, so their buttons offer to close them, and the own video
        // is labelled with the "me" text.
        assertToast(a.getString(R.string.enter_success));
        assertEquals(a.getString(R.string.close_mic), text(R.id.tv_mic));
        assertEquals(a.getString(R.string.close_camera), text(R.id.tv_camera));
        View self = a.findViewById(R.id.video_self);
        assertEquals(View.VISIBLE, self.findViewById(R.id.tv_nickname).getVisibility());
        assertEquals(a.getString(R.string.me), ((TextView) self.findViewById(R.id.tv_nickname)).getText());
        // History keeps the meeting ids under KEY_HISTORY_MEET_IDS and each nickname under its
        // meeting id.
        SharedPreferences sp = a.getSharedPreferences("MEET_INFO_HISTORY", 0);
        assertEquals("12345678", sp.getString("KEY_HISTORY_MEET_IDS", ""));
        assertEquals("Tester", sp.getString("12345678", ""));

        // The next login screen is prefilled from the history.
        LoginActivity login = openLogin();
        assertEquals("12345678", ((EditText) login.findViewById(R.id.et_meetid)).getText().toString());
        assertEquals("Tester", ((EditText) login.findViewById(R.id.et_nickname)).getText().toString());
    }

    @Test
    public void micAndCameraToggle() {
        MeetingActivity a = enterMeeting();
        // Each click flips its device, and the label then offers the opposite action. A closed
        // camera hides the own video view, and a second click on each restores both.
        click(a, R.id.btn_mic);
        assertEquals(a.getString(R.string.open_mic), text(R.id.tv_mic));
        click(a, R.id.btn_camera);
        assertEquals(a.getString(R.string.open_camera), text(R.id.tv_camera));
        View self = a.findViewById(R.id.video_self);
        assertEquals(View.GONE, self.findViewById(R.id.view_yuv_video).getVisibility());
        click(a, R.id.btn_mic);
        click(a, R.id.btn_camera);
        assertEquals(a.getString(R.string.close_mic), text(R.id.tv_mic));
        assertEquals(a.getString(R.string.close_camera), text(R.id.tv_camera));
        assertEquals(View.VISIBLE, self.findViewById(R.id.view_yuv_video).getVisibility());

        // The layout button hides the own video tile and switches the label to layout 2.
        click(a, R.id.btn_video_layout);
        assertEquals(View.GONE, self.getVisibility());
        assertEquals(a.getString(R.string.video_layout_2), text(R.id.tv_video_layout));
    }

    @Test
    public void frontCameraIsPickedAndSwitchGoesToTheOther() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a back camera at index 0 and a front one at index 1.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        MeetingActivity a = enterMeeting();
        QualerexVideoMeeting m = QualerexVideoMeeting.getInstance();
        // The default video id is 2 with the front camera picked and 1 after the switch.
        assertEquals(2, m.getDefaultVideo(m.getMyUserID()));
        click(a, R.id.btn_switchcamera);
        assertEquals(1, m.getDefaultVideo(m.getMyUserID()));
    }

    @Test
    public void resolutionChoiceIsStoredAndApplied() {
        MeetingActivity a = enterMeeting();
        // The starting width is 640.
        assertEquals(640, QualerexVideoMeeting.getInstance().getVideoCfg().size.width);
        click(a, R.id.btn_resolution);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup bubble = (ViewGroup) popup.getContentView();
        ((ViewGroup) bubble.getChildAt(0)).findViewWithTag("2").performClick();
        idle();
        // The choice is stored as video_level 2, the width becomes 864, and the popup closes.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(a).getInt("video_level", 1));
        assertEquals(864, QualerexVideoMeeting.getInstance().getVideoCfg().size.width);
        assertFalse(popup.isShowing());
    }

    @Test
    public void bottomBarHidesAfterThreeSecondsAndTouchShowsIt() {
        MeetingActivity a = enterMeeting();
        View bar = a.findViewById(R.id.view_option_bottombar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Passes the three-second hide delay with a 100 ms margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.GONE, bar.getVisibility());
        // Any touch-down brings the bar back.
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void leavingAsksFirstThenExits() {
        MeetingActivity a = enterMeeting();
        // Back first asks for confirmation; the negative button leaves the screen open.
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = dialogSaying(R.string.exit_meeting);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.isFinishing());

        click(a, R.id.btn_exit_meeting);
        dialogSaying(R.string.exit_meeting).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        // Confirming from the exit button finishes the screen, and the main video is cleared to
        // "".
        assertEquals("", QualerexVideoMeeting.getInstance().getMainVideo());
    }

    @Test
    public void historyPopupFillsAndClearsAndToggles() {
        // Entering once saves a history entry, so the popup has something to list.
        enterMeeting();
        LoginActivity login = openLogin();
        type(login, R.id.et_meetid, "");
        type(login, R.id.et_nickname, "");
        click(login, R.id.iv_store_pull);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof HistoryListPopup);
        assertTrue(popup.isShowing());
        // The clear view in the popup removes both the id list and the nickname kept under the
        // meeting id.
        popup.getContentView().findViewById(R.id.tv_cancer).performClick();
        SharedPreferences sp = login.getSharedPreferences("MEET_INFO_HISTORY", 0);
        assertFalse(sp.contains("KEY_HISTORY_MEET_IDS"));
        assertFalse(sp.contains("12345678"));
        // With the history empty, pulling it shows a toast instead of the popup.
        click(login, R.id.iv_store_pull);
        assertToast(login.getString(R.string.null_history));

        // A click on the meeting-id switch turns both store flags off, and a click on the nickname
        // switch turns both back on.
        click(login, R.id.view_store_meetid);
        assertFalse(sp.getBoolean("KEY_STORE_MEETID", true));
        assertFalse(sp.getBoolean("KEY_STORE_NICKNAME", true));
        click(login, R.id.view_store_nickname);
        assertTrue(sp.getBoolean("KEY_STORE_MEETID", false));
        assertTrue(sp.getBoolean("KEY_STORE_NICKNAME", false));
    }

    /** The meeting server's events reach the screen through its registered callback. */
    private CRMeetingCallback serverEvents() throws Exception {
        // Reads the screen's private callback field, the same object registered with the SDK for
        // server events.
        Field f = MeetingActivity.class.getDeclaredField("mMeetingCallback");
        f.setAccessible(true);
        return (CRMeetingCallback) f.get(meeting.get());
    }

    @Test
    public void droppedMeetingCanBeReenteredAndStoppedMeetingCloses() throws Exception {
        MeetingActivity a = enterMeeting();
        serverEvents().meetingDropped();
        AlertDialog dialog = dialogSaying(R.string.meet_dropped);
        // Drops the earlier entry toast so the following check sees only the one from re-entering.
        ShadowToast.reset();
        // Confirming the dropped dialog enters again, and the screen stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertToast(a.getString(R.string.enter_success));
        assertFalse(a.isFinishing());

        serverEvents().meetingStopped();
        dialog = dialogSaying(R.string.meet_stopped);
        // Confirming the stopped dialog finishes the screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void meetingPasswordIsAskedWhenMissingAndSentHashed() throws Exception {
        MeetingActivity a = enterMeeting();
        // An auth error with no password given asks for one.
        serverEvents().enterMeetingRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_AUTHERROR);
        AlertDialog dialog = dialogSaying(R.string.meet_pswd_prompt);
        EditText input = (EditText) shadowOf(dialog).getView();
        // Five characters are refused with a toast, and the dialog stays open.
        input.setText("12345");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertToast(a.getString(R.string.pswd_inviald));
        assertTrue(dialog.isShowing());
        // Six characters are accepted, and the dialog closes.
        input.setText("123456");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // The screen keeps the hashed form in the static meetPswd, not the typed text, and enters
        // again.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MeetingActivity.meetPswd);
        assertToast(a.getString(R.string.enter_success));

        // A wrong password that was given ends the meeting screen.
        serverEvents().enterMeetingRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_AUTHERROR);
        dialog = dialogSaying(R.string.meet_pswd_error);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void bubbleIsDrawnWithoutABackground() {
        // A ViewGroup with no background skips onDraw unless it has turned off will-not-draw, so
        // drawn[0] becoming true shows BubbleLayout draws itself.
        boolean[] drawn = {false};
        FrameLayout parent = new FrameLayout(caller);
        parent.addView(new BubbleLayout(caller) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawn[0] = true;
                super.onDraw(canvas);
            }
        });
        // Exact 300 by 200 measure and layout, then a draw into a bitmap so the draw path runs.
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 200);
        parent.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
        assertTrue(drawn[0]);
    }

    @Test
    public void sdkHttpRequestSendsWholeHeadersAndGetsTheWholeText() throws Exception {
        StringBuilder text = new StringBuilder();
        // 2000 copies of a three-byte UTF-8 character, 6000 bytes in all, so a reader that stops
        // early or splits a character shows up in the compared text.
        for (int i = 0; i < 2000; i++) text.append('会');
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(text.toString()));
        server.start();
        // Made on a thread whose looper never runs, so the result is not handed to the native side.
        Object[] request = new Object[1];
        Thread maker = new Thread(() -> {
            Looper.prepare();
            request[0] = ReflectionHelpers.callStaticMethod(HttpRequest.class, "createHttpRequest",
                    ClassParameter.from(String.class, server.url("/").toString()), ClassParameter.from(long.class, 1L));
        });
        maker.start();
        // join ensures request[0] is set before it is used on this thread.
        maker.join();
        // The header value contains colons, so it arrives whole only if the line is split at its
        // first colon.
        ReflectionHelpers.callInstanceMethod(request[0], "StartReq", ClassParameter.from(String.class, "GET"),
                ClassParameter.from(byte[].class, null),
                ClassParameter.from(ArrayList.class, new ArrayList<>(Collections.singletonList("X-Time: 12:30:00"))));
        assertEquals("12:30:00", server.takeRequest(5, TimeUnit.SECONDS).getHeader("X-Time"));
        String result = null;
        // Polls the HttpRequest log up to 250 times at 20 ms, about 5 s in all, for the line
        // starting "rspCode:".
        for (int i = 0; i < 250 && result == null; i++) {
            Thread.sleep(20);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpRequest"))
                if (item.msg.startsWith("rspCode:")) result = item.msg;
        }
        server.shutdown();
        // The response is logged as "rspCode:<code> errCode:<err> rslt:<body>", with the whole
        // body present.
        assertEquals("rspCode:200 errCode:0 rslt:" + text, result);
    }
}
