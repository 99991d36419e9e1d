// Stand-in for the Baidu cloud push SDK (not served by any registry): accepts the calls, pushes nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void stopWork(Context context) {
	}
}
