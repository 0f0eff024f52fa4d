/*
 * Wraps the com.adsdk.sdk AdManager as an AdView for AdController's interstitial rotation. With no
 * ids, or when Helpers.hasGoogleAds() is true, no manager exists. In that case setListener and
 * load both report failure at once, isReady returns false and show does nothing.
 */
package unnamed;

import android.app.Activity;

import com.adsdk.sdk.AdManager;

public class MobfoxAd implements AdView {

	private AdManager adManager = null;
	private AdListener listener = null;

	/**
	 * A manager is built only when mobfoxIds is non-empty and Helpers.hasGoogleAds() is false.
	 * It uses the last package entry.
	 */
	public MobfoxAd(Activity activity) {
		if (Config.mobfoxIds != null && Config.mobfoxIds.length != 0
				&& !Helpers.hasGoogleAds()) {
			adManager = new AdManager(activity, "http://my.mobfox.com/request.php",
					Config.mobfoxIds[Config.mobfoxIds.length - 1], true);
		}
	}

	public void setListener(AdListener listener) {
		if (listener != null) {
			this.listener = listener;
			if (adManager == null) {
				LogHelper.log("MF_I_FD:Id Not Found Or Google", "mediation:");
				this.listener.onFailedToReceiveAd(this);
			} else {
				// SDK callbacks go through MobfoxAdListener, which reports this wrapper instead of
				// the SDK's Ad object.
				adManager.setListener(new MobfoxAdListener(this, listener));
			}
		}
	}

	public boolean isReady() {
		return (adManager == null ? false : adManager.isAdLoaded());
	}

	public void load() {
		LogHelper.log("MF_I_LO", "mediation:");
		if (adManager == null) {
			LogHelper.log("MF_I_FD:Id Not Found Or Google", "mediation:");
			this.listener.onFailedToReceiveAd(this);
		} else {
			adManager.requestAd();
		}
	}

	public void show() {
		if (isReady()) {
			adManager.showAd();
		}
	}

	public void release() {
		adManager = null;
	}

}
