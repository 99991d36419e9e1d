/*
 * Asks the server whether a newer app version exists and, by the returned enforcement code, shows
 * a toast, an optional upgrade dialog, or a non-cancelable forced one. checkUpdate(boolean) wraps
 * the callback-based checkUpdate and stores the parsed UpdateEntity in mUpdateEntity, which the
 * shared click listener later reads to start doDownloadApk. The download runs in a DownloadTask
 * whose callbacks drive the progress dialog prepared by initDialog in each constructor. On success
 * the APK is handed to the installer and the activity is finished. Upgrade dialogs are built
 * lazily on first use and reused until clear() drops them.
 */
package com.dralarex.educationcph.controller;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.core.task.DownloadTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dralarex.educationcph.entity.UpdateEntity;
import com.dralarex.educationcph.ui.activity.BaseActivity;
import com.dralarex.educationcph.ui.custom.CustomDialog;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.FileUtil;
import com.dralarex.educationcph.util.JsonUtils;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;

import java.io.File;

import org.json.JSONObject;

public class UpdateController extends BaseController {
    public static final String TAG = "UpdateController";

    private ProgressDialog pgdialog;
    private BaseActivity baseActivity;
    private Activity activity;
    private UpdateEntity mUpdateEntity;
    /**
     * Built once with the message of the entity current at that time, so a later check reuses the
     * old text until clear() nulls these.
     */
    private Dialog mNorDialog, mForDialog;
    private DialogInterface.OnClickListener mDlgClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // One listener serves both dialogs and tells them apart by identity. The normal dialog
            // downloads only on its right button; the forced dialog is built with no left label,
            // so any click on it starts the download.
            if (dialog.equals(mNorDialog)) {
                // The right button is the upgrade-now action
                if (which == CustomDialog.BUTTON_RIGHT) {
                    if (mUpdateEntity != null) {
                        final String fileName = FileUtil.getFileName(mUpdateEntity.getApkUrl());
                        doDownloadApk(mUpdateEntity.getApkUrl(),
                                FileUtil.getApkCacheDir(activity, fileName).getAbsolutePath());
                    }
                }
            } else if (dialog.equals(mForDialog)) {
                if (mUpdateEntity != null) {
                    final String fileName = FileUtil.getFileName(mUpdateEntity.getApkUrl());
                    doDownloadApk(mUpdateEntity.getApkUrl(),
                            FileUtil.getApkCacheDir(activity, fileName).getAbsolutePath());
                }
            }
        }
    };

    /**
     * Keeping baseActivity lets checkUpdate show and hide the loading dialog; the plain Activity
     * constructor leaves it null, so those calls are skipped.
     */
    public UpdateController(BaseActivity baseActivity) {
        super();
        this.baseActivity = baseActivity;
        this.activity = baseActivity;
        initDialog();
    }

    public UpdateController(Activity activity) {
        super();
        this.activity = activity;
        initDialog();
    }

    /**
     * A null response, a parse exception and a network error all reach the callback as null, so
     * callers see every failure the same way as missing data.
     */
    public void checkUpdate(int versionCode, final SimpleCallback callback) {
        mEngine.checkUpdate(versionCode, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                UpdateEntity updateEntity = null;
                if (response != null) {
                    Log.d(TAG, response.toString());
                    try {
                        updateEntity = JsonUtils.jsonToBean(getMessage(response), UpdateEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callback.onCallback(updateEntity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onCallback(null);
            }
        });
    }

    /**
     * isShow only governs feedback for the no-update and error cases; an update dialog appears
     * either way, e.g. enforcement 1 with isShow false still shows the optional dialog.
     */
    public void checkUpdate(final boolean isShow) {
        if (baseActivity != null) {
            baseActivity.showLoadingDialog();
        }
        checkUpdate(AppUtils.getVersionCode(activity), new SimpleCallback() {
            @Override
            public void onCallback(Object obj) {
                if (baseActivity != null) {
                    baseActivity.dismissLoadingDialog();
                }
                if (obj != null) {
                    mUpdateEntity = (UpdateEntity) obj;
                    // An enforcement value other than 0, 1 or 2 matches no case, so nothing is
                    // shown and no toast appears.
                    switch (mUpdateEntity.getEnforcement()) {
                        case UpdateType.TYPE_NULL: // no update
                            if (isShow) {
                                ToastUtil.showLongToast(activity, R.string.me_update_null);
                            }
                            break;
                        case UpdateType.TYPE_NOR: // normal update
                            confNorUpdate();
                            break;
                        case UpdateType.TYPE_FORCE: // forced update
                            confForUpdate();
                            break;
                    }
                } else {
                    if (isShow) {
                        ToastUtil.showShortToast(activity, R.string.tip_network_or_service_error);
                    }
                }

            }
        });
    }

    public interface UpdateType {
        static final int TYPE_NULL = 0;
        static final int TYPE_NOR = 1;
        static final int TYPE_FORCE = 2;
    }

    /**
     * The dialog starts indeterminate and non-cancelable; the first progress callback switches it
     * to a 0..100 bar, and only onFinished dismisses it.
     */
    private void initDialog() {
        pgdialog = new ProgressDialog(activity);
        pgdialog.setMessage("正在下载安装包...");
        pgdialog.setIndeterminate(true);
        pgdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pgdialog.setCancelable(false);
    }

    private void confNorUpdate() {
        if (mNorDialog == null) {
            mNorDialog = CustomDialog.creatCustomDialog(activity, activity.getString(R.string.tips),
                    mUpdateEntity.getMessage(),
                    activity.getString(R.string.home_logout_upgrage_later),
                    activity.getString(R.string.home_logout_upgrage_now),
                    mDlgClickListener);
        }
        mNorDialog.show();
    }

    private void confForUpdate() {
        if (mForDialog == null) {
            mForDialog = CustomDialog.creatCustomDialog(activity, activity.getString(R.string.tips),
                    mUpdateEntity.getMessage(),
                    null,
                    activity.getString(R.string.home_logout_upgrage_now),
                    mDlgClickListener);
        }
        // Set on every show so the back key cannot close the forced dialog and skip the download.
        mForDialog.setCancelable(false);
        mForDialog.show();
    }

    /**
     * Runs a download from a fixed URL through the same doDownloadApk path the dialogs use.
     */
    public void ceshi() {
        final String downUrl = "http://gdown.baidu.com/data/wisegame/43e76ce22df64c52/QQ_730.apk";
        final String fileName = FileUtil.getFileName(downUrl);
        doDownloadApk(downUrl, FileUtil.getApkCacheDir(activity, fileName).getAbsolutePath());
    }

    private void doDownloadApk(final String downloadUrl, final String targetPath) {
        // An empty URL or path returns silently, so no progress dialog or toast appears.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(targetPath)) {
            return;
        }

        File saveFile = new File(targetPath);
        // Any file already at the target path is removed before the task starts, so the install
        // step reads only what this download writes.
        if (saveFile.exists()) {
            saveFile.delete();
        }
        DownloadTask task = new DownloadTask(targetPath, new DownloadTask.DownloadCallback() {
            @Override
            public void onStart() {
                pgdialog.show();
            }

            @Override
            public void onProgress(Integer... values) {
                // values[0] is treated as a percentage against a max of 100, e.g. 42 fills the bar
                // to 42 of 100.
                pgdialog.setIndeterminate(false);
                pgdialog.setMax(100);
                pgdialog.setProgress(values[0]);
            }

            @Override
            public void onFinished(String data) {
                // A null result means success; any non-null text is shown as the download error,
                // and the dialog is dismissed in both cases.
                if (data != null) {
                    Toast.makeText(activity, "下载异常: " + data, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "下载完成", Toast.LENGTH_SHORT).show();
                    AppUtils.installApk(activity, targetPath);
                    // The current activity closes right after the installer is launched.
                    activity.finish();
                }
                pgdialog.dismiss();
            }

            @Override
            public void onCancelled() {
            }
        });
        task.execute(downloadUrl);
    }

    /**
     * Only drops the references, so the next check rebuilds the dialogs with fresh messages; a
     * dialog already showing is not dismissed here.
     */
    public void clear() {
        mNorDialog = null;
        mForDialog = null;
    }
}
