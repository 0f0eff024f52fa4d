package unnamed;

/**
 * A delayed airpush load leaves bannerLoading set; it is cleared before the common handling, so
 * the fallback can run again.
 */
class AirpushBannerListener extends AdEventListener {

	@Override
	public void onReceiveAd(AdView ad) {
		// Cleared before the common handling runs, so that handling sees the flag already off.
		AdController.bannerLoading = false;
		super.onReceiveAd(ad);
	}

	@Override
	public void onFailedToReceiveAd(AdView ad) {
		AdController.bannerLoading = false;
		super.onFailedToReceiveAd(ad);
	}

}
