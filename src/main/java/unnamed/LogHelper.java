/*
 * Wraps android.util.Log with one fixed tag. log("AD_START", "skill:") writes "[skill:AD_START]";
 * empty messages and logging errors are dropped.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

public class LogHelper {

	private static boolean enabled = true;

	public static void logVersion() {
		try {
			Log.i("GAME7_SDK", "[v:0.2.9]");
		} catch (Exception e) {
			enabled = false;
		}
	}

	public static void log(String msg, String tag) {
		try {
			if (enabled && !TextUtils.isEmpty(msg)) {
				Log.i("GAME7_SDK", "[" + tag + msg + "]");
			}
		} catch (Exception e) {
		}
	}

}
