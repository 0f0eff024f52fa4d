package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telvano.lib.GameApplication;

/**
 * Opens the link of a clicked ad, the way MoreItemClickListener does: ACTION_VIEW in a new task,
 * market links straight in the Play Store when it is there.
 */
public class EventTracker {

	public static void openLink(Context context, String url) {
		// A null or empty link is dropped before parsing.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (FeatureFlags.getInstance().shouldOpenInMarket() && url.startsWith("market://")) {
				// shouldOpenInMarket has just checked that this launch intent exists.
				intent.setComponent(GameApplication.getInstance().getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no app can handle the link; ignore the click
		}
	}

	/**
	 * The ad's action link; the package is the app it promotes.
	 */
	public static void openLink(Context context, String action, String packageName) {
		// packageName is not used. Only the action link is opened.
		openLink(context, action);
	}
}
