/*
 * Stand-in for the support library's MultiDex (no drawing, no sound): on API 21 and later the
 * runtime loads every dex file itself, so there is nothing to install.
 */
package android.support.multidex;

import android.content.Context;

public class MultiDex {
	public static void install(Context context) {
	}
}
