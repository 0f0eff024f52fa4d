// Stand-in for the InMobi SDK (com.inmobi.commons): initialising only logs; the stand-in ads need
// no set-up.
package com.inmobi.commons;

import android.app.Activity;
import android.util.Log;

public final class InMobi {
	private InMobi() {
	}

	public static void initialize(Activity activity, String appId) {
		Log.d("InMobi", "initialize " + appId);
	}
}
