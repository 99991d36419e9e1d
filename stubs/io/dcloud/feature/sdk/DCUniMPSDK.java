// Stand-in for the DCloud uni-app SDK (not served). It unpacks released .wgt packages into the app's
// files, keeps the mini programs that were opened, and hands a mini program's menu, capsule and
// events to the callbacks the app set. It runs no mini program.
package io.dcloud.feature.sdk;

import android.content.Context;
import android.content.Intent;

import io.dcloud.feature.sdk.Interface.IDCUniMPOnCapsuleCloseButtontCallBack;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IMenuButtonClickCallBack;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Keeps one shared instance that holds the application context and the callbacks. initialize must
 * run first, because runPath, isExistsApp, releaseWgtToRunPath and startActivityForUniMPTask all
 * read that context. A mini program counts as released when its directory exists under the app's
 * files, and openUniMP throws when it does not. Each UniMP it returns passes close, menu, capsule
 * and event actions to whichever callbacks are set when the action happens.
 */
public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    private Context context;
    private DCSDKInitConfig config;
    private IMenuButtonClickCallBack menuCallBack;
    private IOnUniMPEventCallBack eventCallBack;
    private IDCUniMPOnCapsuleCloseButtontCallBack capsuleCallBack;
    private IUniMPOnCloseCallBack closeCallBack;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUniMPPreInitCallback callback) {
        this.context = context.getApplicationContext();
        this.config = config;
        callback.onInitFinished(true);
    }

    public void setDefMenuButtonClickCallBack(IMenuButtonClickCallBack callBack) { menuCallBack = callBack; }
    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) { eventCallBack = callBack; }
    public void setCapsuleCloseButtonClickCallBack(IDCUniMPOnCapsuleCloseButtontCallBack callBack) { capsuleCallBack = callBack; }
    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) { closeCallBack = callBack; }

    private File runPath(String appid) {
        return new File(context.getFilesDir(), "unimp/" + appid);
    }

    public boolean isExistsApp(String appid) {
        return !appid.isEmpty() && runPath(appid).isDirectory();
    }

    /** Unpacks the .wgt (a zip) into the mini program's run path; code 1 when released, -1 when not. */
    public void releaseWgtToRunPath(String appid, UniMPReleaseConfiguration configuration, IUniMPReleaseCallBack callBack) {
        File dir = runPath(appid);
        int entries = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(configuration.wgtPath))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; entries++) {
                File out = new File(dir, e.getName());
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath())) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) { out.mkdirs(); continue; }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) { copy(in, os); }
            }
        } catch (IOException e) {
            callBack.onCallBack(-1, e.getMessage());
            return;
        }
        if (entries == 0) { callBack.onCallBack(-1, "empty package"); return; }
        callBack.onCallBack(1, dir.getPath());
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }

    public IUniMP openUniMP(Context context, String appid) throws Exception {
        return openUniMP(context, appid, new UniMPOpenConfiguration());
    }

    public IUniMP openUniMP(Context context, String appid, UniMPOpenConfiguration configuration) throws Exception {
        if (!isExistsApp(appid)) throw new Exception("mini program " + appid + " is not released");
        return new UniMP(appid, configuration);
    }

    public void startActivityForUniMPTask(String appid, Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** An opened mini program; the three last methods are what its user or its script does. */
    public class UniMP implements IUniMP {
        private final String appid;
        public final UniMPOpenConfiguration configuration;
        private boolean running = true;
        public Object lastEventData;
        public String lastEvent;

        UniMP(String appid, UniMPOpenConfiguration configuration) {
            this.appid = appid;
            this.configuration = configuration;
        }

        @Override public String getAppid() { return appid; }
        @Override public boolean isRuning() { return running; }
        @Override public boolean showUniMP() { return running; }

        @Override public boolean closeUniMP() {
            if (!running) return false;
            running = false;
            if (closeCallBack != null) closeCallBack.onClose(appid);
            return true;
        }

        @Override public boolean sendUniMPEvent(String event, Object data) {
            if (!running) return false;
            lastEvent = event;
            lastEventData = data;
            return true;
        }

        public void clickMenuItem(String menuId) {
            if (menuCallBack != null) menuCallBack.onClick(appid, menuId);
        }

        public void clickCapsuleClose() {
            if (capsuleCallBack != null) capsuleCallBack.closeButtonClicked(appid);
        }

        public void sendNativeEvent(String event, Object data, DCUniMPJSCallback callback) {
            if (eventCallBack != null) eventCallBack.onUniMPEventReceive(appid, event, data, callback);
        }
    }
}
