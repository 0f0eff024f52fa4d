/*
 * Runs AdController work on the main thread for integer codes sent to AdController.handler; each
 * code maps to controller calls, and unknown codes are ignored. Code 119 also resets the
 * interstitial mediation index to 0 before asking pickAdNetwork again. It then re-shows banners
 * only while bannerVisible is true.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AdHandler extends Handler {
	// Bound to the main looper, whichever thread first loads AdController.
	AdHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 106: // 显示默认广告
			AdController.loadFallbackBanner();
			break;
		case 108: // 显示AirPush广告
			AdController.loadAirpushBanner(AdController.activity);
			break;
		case 109: // 播放开屏广告
			// Needs showStartupAd's image branch to have created splashLayout and splashAnimation
			// first.
			AdController.splashLayout.startAnimation(AdController.splashAnimation);
			break;
		case 119:
			AdController.mediationIndexA = 0;
			AdController.loadCurrentInterstitial(AdController.activity);
			if (AdController.bannerVisible) {
				AdController.showAllBanners();
			}
			break;
		case 120:
			AdController.onAdStart();
			break;
		case 121:
			AdController.startAdSdk();
			break;
		case 105:
			AdController.loadInterstitialMediation(AdController.activity);
			break;
		case 122:
			AdController.showBanner();
			break;
		case 123:
			AdController.resetBannerViews();
			break;
		case 124:
			if (AdController.mqInterstitial.isLoaded()) {
				AdController.hideBannerViews();
				AdController.mqInterstitial.show();
			} else {
				AdController.showFallbackAd();
			}
			break;
		default:
			break;
		}
	}

}
