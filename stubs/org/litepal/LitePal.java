// Stand-in for LitePal (not served): keeps the application context it is given.
package org.litepal;

import android.content.Context;

public class LitePal {
    public static void initialize(Context context) {
        LitePalApplication.sContext = context;
    }
}
