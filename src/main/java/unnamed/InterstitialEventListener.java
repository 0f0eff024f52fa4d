package unnamed;

/**
 * Listener of every interstitial network: a failure moves the mediation to the next network
 * (105), a closed ad restarts it and brings the banners back (119).
 */
class InterstitialEventListener implements AdListener {

	@Override
	public void onReceiveAd(AdView ad) {
		// Receipt is only logged. Mediation moves on only after a failure or a dismissal.
		LogHelper.log("I_RC", "mediation:");
	}

	@Override
	public void onDismissScreen(AdView ad) {
		AdController.handler.sendEmptyMessage(119);
	}

	@Override
	public void onFailedToReceiveAd(AdView ad) {
		AdController.handler.sendEmptyMessage(105);
	}

}
