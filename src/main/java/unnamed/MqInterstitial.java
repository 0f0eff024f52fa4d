/*
 * Wraps the com.qq.e.ads InterstitialAd as an AdView. The loaded flag and listener are
 * package-visible so MqInterstitialListener can set and read them.
 */
package unnamed;

import android.app.Activity;

import com.qq.e.ads.InterstitialAd;

public class MqInterstitial implements AdView {

	private InterstitialAd ad = null;
	boolean loaded = false;
	AdListener listener = null;
	private Activity activity = null;

	public MqInterstitial(Activity ctx) {
		activity = ctx;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Each load builds a new InterstitialAd and clears loaded, so show is refused until that new
	 * ad reports onAdReceive.
	 */
	public void load() {
		if (activity != null) {
			LogHelper.log("MQ_I_LO", "mediation:");
			loaded = false;
			ad = new InterstitialAd(activity, Config.mqAppId,
					Config.mqInterstitialId);
			ad.setAdListener(new MqInterstitialListener(this));
			ad.loadAd();
		}
	}

	public void show() {
		if (ad != null && isLoaded()) {
			ad.show();
		}
	}

	public void release() {
		ad = null;
	}

}
