package unnamed;

import android.app.Activity;

import com.telvano.lib.ads.dialog.listener.OnMoreListener;

/**
 * A SplashDialog built now and shown later. SplashDialog reports its result from inside its
 * constructor, so PromoAd records it there and tells its own listener once the dialog exists.
 */
public class PromoAd implements AdListener {
	private final Activity activity;
	private final String adType;
	private final OnMoreListener moreListener;
	private final String imageUrl;
	private final String actionUrl;
	private AdListener listener = null;
	private SplashDialog dialog = null;
	private boolean received = false;

	public PromoAd(Activity activity, String adType, OnMoreListener moreListener, String imageUrl,
			String actionUrl) {
		this.activity = activity;
		this.adType = adType;
		this.moreListener = moreListener;
		this.imageUrl = imageUrl;
		this.actionUrl = actionUrl;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the dialog, then reports whether it has an ad to show.
	 */
	public void start() {
		// Reset first, because the dialog's constructor sets the flag through onReceiveAd or
		// onFailedToReceiveAd.
		received = false;
		// This object is the dialog's listener, so the result is known by the time the constructor
		// returns.
		dialog = new SplashDialog(activity, adType, moreListener, this, imageUrl, actionUrl);
		if (listener != null) {
			if (received) {
				// Reports null as the view, since PromoAd itself is not an AdView.
				listener.onReceiveAd(null);
			} else {
				listener.onFailedToReceiveAd(null);
			}
		}
	}

	/**
	 * Shows the dialog only if it got an ad and the activity is still there.
	 */
	public void show() {
		// A finishing activity cannot take a new dialog window, so showing is skipped then.
		if (received && dialog != null && !activity.isFinishing()) {
			dialog.show();
		}
	}

	@Override
	public void onReceiveAd(AdView view) {
		received = true;
	}

	@Override
	public void onFailedToReceiveAd(AdView view) {
		// A later failure clears an earlier success, so show does nothing.
		received = false;
	}

	@Override
	public void onDismissScreen(AdView view) {
	}
}
