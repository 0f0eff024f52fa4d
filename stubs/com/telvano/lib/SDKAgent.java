// Stand-in for the other version's ad SDK (com.telvano.lib.SDKAgent). Each call is handed to this
// app's SDK where SDK does that job (lifecycle, banner, exit dialog, interstitial as game ad, more
// games); for the kinds SDK lacks (native, icon, video, gift) it answers "none".
package com.telvano.lib;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;

import com.telvano.lib.ads.AdBannerType;
import com.telvano.lib.ads.dialog.listener.OnExitListener;

public class SDKAgent {
	private static final String TAG = "SDKAgent";
	/** The activity last given to onCreate; the calls without an activity use it. */
	private static Activity activity = null;

	public static void setUmengAnalyticsType(int type) {
		Log.d(TAG, "setUmengAnalyticsType " + type);
	}

	public static void onCreate(Activity act) {
		activity = act;
		SDK.onCreate(act);
	}

	public static void onResume(Activity act) {
		SDK.onResume(act);
	}

	public static void onPause(Activity act) {
		SDK.onPause(act);
	}

	public static void onDestroy(Activity act) {
		SDK.onDestroy(act);
	}

	/** The gravity picks the banner position: left, right or centred, at the top or else the bottom. */
	public static void showBanner(Activity act, int gravity) {
		int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		boolean top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
		AdBannerType type;
		if (horizontal == Gravity.LEFT) {
			type = top ? AdBannerType.LEFT_TOP : AdBannerType.LEFT_BOTTOM;
		} else if (horizontal == Gravity.RIGHT) {
			type = top ? AdBannerType.RIGHT_TOP : AdBannerType.RIGHT_BOTTOM;
		} else {
			type = top ? AdBannerType.CENTER_TOP : AdBannerType.CENTER_BOTTOM;
		}
		SDK.adRequestBanner(act, type);
	}

	public static void showBanner(Activity act) {
		SDK.showBanner(act);
	}

	public static void hideBanner(Activity act) {
		SDK.hideBanner(act);
	}

	/** SDK's exit dialog reports only the exit, so listener.onNo is never called. */
	public static void showExit(Activity act, final ExitListener listener) {
		SDK.exit(act, new OnExitListener() {
			@Override
			public void onExitEvent() {
				listener.onExit();
			}
		});
	}

	public static void exit(Activity act) {
		SDK.exitExtra();
		act.finish();
	}

	/**
	 * The "home" placement is the full-screen launch ad; every other placement is the game ad. SDK
	 * has no use for the flag and the number.
	 */
	public static void showInterstitial(boolean flag, int number, String placement) {
		showInterstitial(placement);
	}

	public static void showInterstitial(String placement) {
		if ("home".equals(placement)) {
			SDK.showFullScreen(activity);
		} else {
			SDK.showGameAd(activity);
		}
	}

	public static void showMore() {
		SDK.showMoreGames(activity);
	}

	/** SDK always offers its more-games dialog. */
	public static boolean hasMore() {
		return true;
	}

	public static boolean hasNative(String placement) {
		return false;
	}

	public static void showNative(Activity act, int width, int height, int x, int y, String placement) {
		Log.d(TAG, "no native ads");
	}

	public static void hideNative(Activity act) {
		Log.d(TAG, "no native ads");
	}

	public static boolean hasIcon() {
		return false;
	}

	public static void showIcon(Activity act, int width, int height, int x, int y, String placement) {
		Log.d(TAG, "no icon ads");
	}

	public static void hideIcon(Activity act) {
		Log.d(TAG, "no icon ads");
	}

	public static boolean hasVideo(String placement) {
		return false;
	}

	public static void showVideo(String placement) {
		Log.d(TAG, "no video ads");
	}

	public static boolean hasInterstitialGift(String placement) {
		return false;
	}

	public static void showInterstitialGift(String placement) {
		Log.d(TAG, "no gift ads");
	}
}
