package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob interstitial on the Config.admobInterstitialId unit.
 */
public class AdmobInterstitial implements AdView {
	private final InterstitialAd interstitial;

	public AdmobInterstitial(Activity activity) {
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(Config.admobInterstitialId);
	}

	public void setListener(AdListener listener) {
		// The listener is wrapped so callbacks report this wrapper, not the AdMob object.
		interstitial.setAdListener(new AdMobListener(this, listener));
	}

	public void load() {
		LogHelper.log("AM_I_LO", "mediation:");
		// Each load sends a fresh request.
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	public boolean isLoaded() {
		return interstitial.isLoaded();
	}

	public void show() {
		// Show does nothing until an ad is loaded, so callers may call it at any time.
		if (isLoaded()) {
			interstitial.show();
		}
	}
}
