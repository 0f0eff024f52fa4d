package unnamed;

import android.app.Activity;

import com.aovzgacbm.dqsxwynja114321.Airpush;

/**
 * Airpush smart-wall ad: load caches it, show shows the cached ad. It is its own Airpush
 * callback and forwards cache, error and close to the AdListener.
 */
public class AirpushInterstitial implements AdView,
		com.aovzgacbm.dqsxwynja114321.AdListener.AdCallbackListener {
	private final Activity activity;
	private final Airpush airpush;
	private AdListener listener = null;
	private boolean loaded = false;

	public AirpushInterstitial(Activity activity) {
		this.activity = activity;
		// This object is the Airpush callback, so cache, error and close events arrive here.
		airpush = new Airpush(activity, this);
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void load() {
		LogHelper.log("AP_I_LO", "mediation:");
		// Cleared on each load. Only onAdCached sets it again, so show never uses an ad cached
		// before this load.
		loaded = false;
		airpush.startSmartWallAd();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		// Before onAdCached, show does nothing.
		if (loaded) {
			airpush.showCachedAd(activity);
		}
	}

	@Override
	public void onAdCached() {
		loaded = true;
		LogHelper.log("AP_I_RC", "mediation:");
		// Until setListener is called, events are only logged.
		if (listener != null) {
			listener.onReceiveAd(this);
		}
	}

	@Override
	public void onAdError(String message) {
		// An error leaves loaded false, as load set it.
		LogHelper.log("AP_I_FD=" + message, "mediation:");
		if (listener != null) {
			listener.onFailedToReceiveAd(this);
		}
	}

	@Override
	public void onSmartWallAdClosed() {
		LogHelper.log("AP_I_DS", "mediation:");
		if (listener != null) {
			listener.onDismissScreen(this);
		}
	}
}
