/*
 * Stand-in for WiEngine's PrefUtil (no drawing, no sound): the default shared preferences of the
 * Director's context.
 */
package com.wiyun.engine.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wiyun.engine.nodes.Director;

public class PrefUtil {
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(Director.getInstance().getContext());
	}

	public static int getIntPref(String key, int defaultValue) {
		return prefs().getInt(key, defaultValue);
	}

	public static void setIntPref(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static String getStringPref(String key, String defaultValue) {
		return prefs().getString(key, defaultValue);
	}

	public static void setStringPref(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}
}
