/*
 * Helpers for Android runtime permissions: named permission groups, a status check and a request
 * path. applyCheckPermissions gathers the permissions to ask for through findDeniedPermissions
 * and, when any remain, starts one system request tagged with REQUEST_CODE_PERMISSION. The
 * activity's permission-result callback must match that code to see the answer. checkPermission
 * only reports status through the PackageManager and never prompts.
 */
package com.dradaren.wnvideo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

class PermissionUtil {
    public static final String TAG = "PermissionUtil";

    public static final int GPS_REQUEST_CODE = 1;
    /**
     * The activity's permission-result callback receives this code after applyCheckPermissions
     * starts a request.
     */
    public static final int REQUEST_CODE_PERMISSION = 51;

    public static String[] LOCATION_PERMISSION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static String[] STORATION_PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static String[] PHONE_INFO = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

    public static String[] SDK_PERMISSION = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private PermissionUtil() {}

    /**
     * 申请权限
     */
    public static boolean applyCheckPermissions(Activity activity, String... permissions) {
        // Returns true only when a request was launched; false means nothing needed asking or an
        // exception was logged and swallowed.
        try {
            List<String> permissionNeedRequest = findDeniedPermissions(activity, permissions);

            if (permissionNeedRequest != null && permissionNeedRequest.size() > 0) {
                ActivityCompat.requestPermissions(activity,
                        permissionNeedRequest.toArray(new String[permissionNeedRequest.size()]),
                        REQUEST_CODE_PERMISSION);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "applyCheckPermissions fail:" + e.getMessage());
            return false;
        }
    }

    public static boolean checkPermission(Context context, String... permissions) {
        // Below API 23 (M) permissions are granted at install time, so every permission counts as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        PackageManager packageManager = context.getPackageManager();
        // Returns false at the first permission not granted; an empty argument list falls through
        // to true.
        for (String permission : permissions) {
            if (packageManager.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * 查询权限
     */
    private static List<String> findDeniedPermissions(Activity activity, String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            // A permission is listed when not granted, or when granted but the system still
            // reports that a rationale should be shown.
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), perm) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(perm);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        // Never null; empty when every permission is granted and needs no rationale.
        return needRequestPermissionList;
    }
}
