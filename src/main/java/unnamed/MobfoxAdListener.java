/*
 * Forwards AdManager load success, no-fill and close events to an AdListener with the owning
 * MobfoxAd, logging each one. Clicks and shown events are ignored.
 */
package unnamed;

import com.adsdk.sdk.Ad;

class MobfoxAdListener implements com.adsdk.sdk.AdListener {
	final MobfoxAd owner;
	private final AdListener callback;

	MobfoxAdListener(MobfoxAd owner, AdListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void adClicked() {
	}

	@Override
	public void adClosed(Ad ad, boolean completed) {
		LogHelper.log("MF_I_DS", "mediation:");
		callback.onDismissScreen(owner);
	}

	@Override
	public void adLoadSucceeded(Ad ad) {
		LogHelper.log("MF_I_RC", "mediation:");
		callback.onReceiveAd(owner);
	}

	@Override
	public void adShown(Ad ad, boolean shown) {
	}

	@Override
	public void noAdFound() {
		LogHelper.log("MF_I_FD:noAdFound", "mediation:");
		callback.onFailedToReceiveAd(owner);
	}

}
