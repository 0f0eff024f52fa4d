package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.telvano.lib.AdConfigApplication;

/**
 * Screen metrics, read on each call from the application's resources (the system's before the
 * application exists).
 */
public class DisplayUtil {

	private static Resources getResources() {
		AdConfigApplication app = AdConfigApplication.getInstance();
		// Before the application instance exists, the system's resources give only the default
		// display metrics.
		return app != null ? app.getResources() : Resources.getSystem();
	}

	public static float getDensity() {
		return getResources().getDisplayMetrics().density;
	}

	/**
	 * dp to px factor, the same as getDensity.
	 */
	public static float getScale() {
		return getDensity();
	}

	/**
	 * Width in px.
	 */
	public static int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * True on a small screen, less than 320 dp wide.
	 */
	public static boolean isSmallScreen() {
		// Example: 720 px at density 2.0 is 360 dp, so the screen is not small. 600 px at 2.0 is
		// 300 dp, so it is.
		return getScreenWidth() / getDensity() < 320;
	}

	/**
	 * Widest standard banner that fits the screen width in dp.
	 */
	public static AdSizeUnit getAdSizeUnit() {
		float width = getScreenWidth() / getDensity();
		// Example: 1080 px at density 1.5 is 720 dp, which gives ADSIZE_UNIT_468. From 728 dp up,
		// the result is 728.
		if (width < 468) {
			return AdSizeUnit.ADSIZE_UNIT_320;
		} else if (width < 728) {
			return AdSizeUnit.ADSIZE_UNIT_468;
		}
		return AdSizeUnit.ADSIZE_UNIT_728;
	}

	/**
	 * Banners keep the fixed width of their size unit when the small banner is on.
	 */
	public static boolean useFixedWidth() {
		return AdController.isSmallBanner();
	}

	public static boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isTablet() {
		// Both large and xlarge layouts count as tablets.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
