// Stand-in for the Umeng game analytics SDK (com.umeng.analytics.game). The analytics calls only log,
// and the events and levels are kept in a short record (RECORD) so tests can check what was passed
// on. The online config is a small local replacement: its params come from the asset
// umeng_online_config.txt (one key=value a line), or from a test's own map, and never from a server.
package com.umeng.analytics.game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMGameAgent {
	private static final String TAG = "UMGameAgent";
	/** The asset that holds the online config params. */
	public static final String CONFIG_ASSET = "umeng_online_config.txt";
	/** How many entries RECORD keeps. */
	private static final int RECORD_SIZE = 100;

	/** The last events and levels passed on, oldest first, each as "call:argument". */
	public static final List<String> RECORD = new ArrayList<String>();

	private static Map<String, String> testParams = null;
	private static Map<String, String> params = null;
	private static UmengOnlineConfigureListener listener = null;

	private static synchronized void record(String call, String argument) {
		Log.d(TAG, call + " " + argument);
		RECORD.add(call + ":" + argument);
		if (RECORD.size() > RECORD_SIZE) {
			RECORD.remove(0);
		}
	}

	/**
	 * Sets a test's own online config params in place of the asset's; null goes back to the asset.
	 * getConfigParams sees them at once; updateOnlineConfig hands them to the listener.
	 */
	public static synchronized void setConfigParams(Map<String, String> own) {
		testParams = own == null ? null : new HashMap<String, String>(own);
		params = testParams;
	}

	/** Reads the asset: one key=value a line, split at the first '='. A missing asset gives no params. */
	private static Map<String, String> readAsset(Context context) {
		Map<String, String> read = new HashMap<String, String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(CONFIG_ASSET), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					int n = line.indexOf('=');
					if (n > 0) {
						read.put(line.substring(0, n).trim(), line.substring(n + 1).trim());
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "no online config: " + e);
		}
		return read;
	}

	private static synchronized Map<String, String> load(Context context) {
		params = testParams != null ? testParams : readAsset(context);
		return params;
	}

	public static synchronized String getConfigParams(Context context, String key) {
		Map<String, String> current = params != null ? params : load(context);
		String value = current.get(key);
		return value == null ? "" : value;
	}

	public static synchronized void setOnlineConfigureListener(UmengOnlineConfigureListener configureListener) {
		listener = configureListener;
	}

	/** (Re)loads the params and hands them to the registered listener on the main looper. */
	public static synchronized void updateOnlineConfig(Context context) {
		final JSONObject data = new JSONObject(load(context));
		final UmengOnlineConfigureListener target = listener;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					target.onDataReceived(data);
				}
			});
		}
	}

	public static void init(Context context) {
		Log.d(TAG, "init");
	}

	public static void setSessionContinueMillis(long millis) {
		Log.d(TAG, "setSessionContinueMillis " + millis);
	}

	public static void setTraceSleepTime(boolean enable) {
		Log.d(TAG, "setTraceSleepTime " + enable);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause");
	}

	public static void onKillProcess(Context context) {
		Log.d(TAG, "onKillProcess");
	}

	public static void onEvent(Context context, String eventId) {
		record("onEvent", eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		record("onEvent", eventId + attributes);
	}

	public static void startLevel(String level) {
		record("startLevel", level);
	}

	public static void finishLevel(String level) {
		record("finishLevel", level);
	}

	public static void failLevel(String level) {
		record("failLevel", level);
	}

	public static void pay(double money, double coin, int source) {
		record("pay", money + "," + coin + "," + source);
	}

	public static void pay(double money, String item, int number, double price, int source) {
		record("pay", money + "," + item + "," + number + "," + price + "," + source);
	}

	public static void buy(String item, int number, double price) {
		record("buy", item + "," + number + "," + price);
	}

	public static void use(String item, int number, double price) {
		record("use", item + "," + number + "," + price);
	}

	public static void bonus(double coin, int trigger) {
		record("bonus", coin + "," + trigger);
	}
}
