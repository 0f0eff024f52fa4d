package unnamed;

/**
 * Forwards AdMob load, failure and close to the AdListener, reporting the owning wrapper (the
 * banner view or AdmobInterstitial).
 */
public class AdMobListener extends com.google.android.gms.ads.AdListener {
	private final AdView owner;
	private final AdListener listener;

	/**
	 * The owner is reported instead of the AdMob object, so the listener can tell which wrapper
	 * fired.
	 */
	public AdMobListener(AdView owner, AdListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onAdLoaded() {
		LogHelper.log("AM_RC", "mediation:");
		listener.onReceiveAd(owner);
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// The error code is only logged. The listener gets just the owner.
		LogHelper.log("AM_FD=" + errorCode, "mediation:");
		listener.onFailedToReceiveAd(owner);
	}

	@Override
	public void onAdClosed() {
		LogHelper.log("AM_DS", "mediation:");
		listener.onDismissScreen(owner);
	}
}
