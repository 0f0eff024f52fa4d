package unnamed;

import android.view.View;

/**
 * Puts the pause promo banner in the second container in place of the main banner.
 * resetBannerViews undoes it.
 */
class AdStatusListener implements AdListener {

	@Override
	public void onReceiveAd(AdView ad) {
		// The main banner container is hidden, not emptied, so resetBannerViews can show it again.
		AdController.bannerContainer.setVisibility(View.GONE);
		// Clearing first keeps at most one promo banner. The ad must be a View to be added.
		AdController.secondBannerContainer.removeAllViews();
		AdController.secondBannerContainer.addView((View) ad);
	}

	@Override
	public void onDismissScreen(AdView ad) {
	}

	@Override
	public void onFailedToReceiveAd(AdView ad) {
	}

}
