// Stand-in for the Hikvision 6.x demo's UI helpers (not in the tree).
package com.demo.sdk6x.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.VMSNetSDK;

public class UIUtil {
    private static ProgressDialog progressDialog;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressDialog(Context context, int resId) {
        cancelProgressDialog();
        progressDialog = ProgressDialog.show(context, null, context.getString(resId));
    }

    public static void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static String getErrorDesc() {
        return VMSNetSDK.getInstance().getLastErrorDesc();
    }
}
