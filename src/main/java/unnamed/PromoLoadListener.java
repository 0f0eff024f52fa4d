package unnamed;

/**
 * The welcome-strip promo is shown by SplashEndListener once the strip is gone, so the load
 * result is only logged.
 */
class PromoLoadListener implements AdListener {

	@Override
	public void onReceiveAd(AdView view) {
		// Logged only. SplashEndListener shows the promo after the strip is gone.
		LogHelper.log("G7_S_RC", "mediation:");
	}

	@Override
	public void onFailedToReceiveAd(AdView view) {
		LogHelper.log("G7_S_FD", "mediation:");
	}

	@Override
	public void onDismissScreen(AdView view) {
	}
}
