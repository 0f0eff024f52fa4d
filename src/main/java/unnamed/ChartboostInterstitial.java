package unnamed;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

/**
 * Chartboost interstitial with app id and signature from Config.chartboostIds. It is its own
 * Chartboost delegate and forwards cache, failure and dismiss to the AdListener.
 */
public class ChartboostInterstitial extends ChartboostDelegate implements AdView {
	private final Chartboost chartboost;
	private AdListener listener = null;

	public ChartboostInterstitial(Activity activity) {
		// The shared Chartboost instance is used, not one per wrapper.
		chartboost = Chartboost.sharedChartboost();
		// chartboostIds must hold at least two entries, app id first and signature second.
		chartboost.onCreate(activity, Config.chartboostIds[0], Config.chartboostIds[1], this);
		// The session starts at construction, before any load.
		chartboost.startSession();
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void load() {
		LogHelper.log("CB_I_LO", "mediation:");
		chartboost.cacheInterstitial();
	}

	public boolean isLoaded() {
		// Asks Chartboost directly. Unlike the Airpush wrapper, it keeps no flag of its own.
		return chartboost.hasCachedInterstitial();
	}

	public void show() {
		if (isLoaded()) {
			chartboost.showInterstitial();
		}
	}

	@Override
	public void didCacheInterstitial(String location) {
		LogHelper.log("CB_I_RC", "mediation:");
		// Until setListener is called, events are only logged.
		if (listener != null) {
			listener.onReceiveAd(this);
		}
	}

	@Override
	public void didFailToLoadInterstitial(String location) {
		LogHelper.log("CB_I_FD", "mediation:");
		if (listener != null) {
			listener.onFailedToReceiveAd(this);
		}
	}

	@Override
	public void didDismissInterstitial(String location) {
		LogHelper.log("CB_I_DS", "mediation:");
		if (listener != null) {
			listener.onDismissScreen(this);
		}
	}
}
