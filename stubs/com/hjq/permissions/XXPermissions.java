// Stand-in for XXPermissions (not served): asks the system whether permissions are granted.
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

public class XXPermissions {
    public static boolean isHasPermission(Context context, String... permissions) {
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
