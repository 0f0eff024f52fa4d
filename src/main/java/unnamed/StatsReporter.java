package unnamed;

import android.app.Activity;

import com.umeng.analytics.game.UMGameAgent;

/**
 * Starts the game analytics.
 */
public class StatsReporter {

	public static void init(Activity activity) {
		// This only forwards the activity to UMGameAgent. No other setup happens here.
		UMGameAgent.init(activity);
	}
}
