package unnamed;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.inmobi.commons.InMobi;

import java.util.HashSet;
import java.util.Set;

/**
 * Sessions of the ad SDKs that need them: InMobi is initialized once per id, and Chartboost
 * follows the activity once a ChartboostInterstitial exists.
 */
public class InMobiInit {
	/**
	 * Ids already initialized in this session. Both init and release empty the set.
	 */
	private static final Set<String> initializedIds = new HashSet<String>();

	/**
	 * A new ad session initializes InMobi again for each id.
	 */
	public static void init() {
		initializedIds.clear();
	}

	public static void initialize(Activity activity, String appId) {
		// add returns false for an id already present, so InMobi.initialize runs once per id until
		// the set is cleared.
		if (initializedIds.add(appId)) {
			InMobi.initialize(activity, appId);
		}
	}

	public static void start(Activity activity) {
		// Chartboost is touched only once a ChartboostInterstitial has been created.
		if (AdController.chartboostInterstitial != null) {
			Chartboost.sharedChartboost().onStart(activity);
			Chartboost.sharedChartboost().startSession();
		}
	}

	public static void stop(Activity activity) {
		if (AdController.chartboostInterstitial != null) {
			Chartboost.sharedChartboost().onStop(activity);
		}
	}

	/**
	 * Neither SDK has a pause or resume call of its own; the sessions follow start and stop.
	 */
	public static void pause() {
	}

	public static void resume() {
	}

	/**
	 * True when an SDK took the back press (an open Chartboost ad closes).
	 */
	public static boolean onBackPressed() {
		// The check short-circuits, so Chartboost is not called without an interstitial.
		return AdController.chartboostInterstitial != null && Chartboost.sharedChartboost().onBackPressed();
	}

	public static void release() {
		if (AdController.chartboostInterstitial != null) {
			// The controller's stored activity is destroyed, not one passed in.
			Chartboost.sharedChartboost().onDestroy(AdController.activity);
		}
		initializedIds.clear();
	}
}
