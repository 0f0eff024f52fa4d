/*
 * Sets the owner's loaded flag when an ad arrives, then reports receive, back and fail events to
 * the owner's listener if one is set.
 */
package unnamed;

import com.qq.e.ads.InterstitialAdListener;

class MqInterstitialListener implements InterstitialAdListener {
	final MqInterstitial owner;

	MqInterstitialListener(MqInterstitial owner) {
		this.owner = owner;
	}

	@Override
	public void onAdReceive() {
		// Set before the callback, so a listener that calls show right away finds the ad ready.
		owner.loaded = true;
		LogHelper.log("MQ_I_RC", "mediation:");
		if (owner.listener != null) {
			owner.listener.onReceiveAd(owner);
		}
	}

	@Override
	public void onBack() {
		LogHelper.log("MQ_I_DS", "mediation:");
		if (owner.listener != null) {
			owner.listener.onDismissScreen(owner);
		}
	}

	@Override
	public void onFail() {
		LogHelper.log("MQ_I_FD", "mediation:");
		if (owner.listener != null) {
			owner.listener.onFailedToReceiveAd(owner);
		}
	}

}
