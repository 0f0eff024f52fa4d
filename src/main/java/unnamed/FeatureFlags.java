package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telvano.lib.AdConfigApplication;

/**
 * Where the app runs: in China (by the SIM's country) and with or without the Play Store.
 */
public class FeatureFlags {

	private static FeatureFlags instance = null;

	/**
	 * Created lazily once. Synchronization makes concurrent callers get the same instance.
	 */
	public static synchronized FeatureFlags getInstance() {
		if (instance == null) {
			instance = new FeatureFlags();
		}
		return instance;
	}

	public boolean isChina() {
		// Goes by the SIM's country, not by locale or network. With no SIM the code is empty,
		// which counts as not China.
		TelephonyManager telephony = (TelephonyManager) AdConfigApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		return "cn".equalsIgnoreCase(telephony.getSimCountryIso());
	}

	/**
	 * The global (Play Store) setup, which uses the global ad networks even in China.
	 */
	public boolean isGlobalMode() {
		return shouldOpenInMarket();
	}

	/**
	 * A flag value of "true", "on" or "1" is on, any other value off; no flag gives dflt.
	 */
	public boolean isEnabled(String flag, boolean dflt) {
		if (TextUtils.isEmpty(flag)) {
			return dflt;
		}
		// "true" and "on" match in any case, but "1" must match exactly. Example: "ON" is on,
		// "yes" is off.
		return "true".equalsIgnoreCase(flag) || "on".equalsIgnoreCase(flag) || "1".equals(flag);
	}

	/**
	 * Market links open in the Play Store app, so only when it is installed.
	 */
	public boolean shouldOpenInMarket() {
		return AdConfigApplication.getInstance().getPackageManager().getLaunchIntentForPackage("com.android.vending") != null;
	}
}
