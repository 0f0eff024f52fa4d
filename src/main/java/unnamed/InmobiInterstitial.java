package unnamed;

import android.app.Activity;

import com.inmobi.monetization.IMInterstitial;

/**
 * InMobi interstitial on the Config.inmobiInterstitialId id. InmobiListener reports its events.
 */
public class InmobiInterstitial implements AdView {
	private final IMInterstitial interstitial;

	public InmobiInterstitial(Activity activity) {
		// Initialization runs before the interstitial is built. Repeat calls for the same id are
		// skipped by InMobiInit.
		InMobiInit.initialize(activity, Config.inmobiInterstitialId);
		interstitial = new IMInterstitial(activity, Config.inmobiInterstitialId);
	}

	public void setListener(AdListener listener) {
		interstitial.setIMInterstitialListener(new InmobiListener(this, listener));
	}

	public void load() {
		LogHelper.log("IM_I_LO", "mediation:");
		interstitial.loadInterstitial();
	}

	public boolean isLoaded() {
		return interstitial.getState() == IMInterstitial.State.READY;
	}

	public void show() {
		// Nothing is shown unless the state is READY, so calling show early does nothing.
		if (isLoaded()) {
			interstitial.show();
		}
	}
}
