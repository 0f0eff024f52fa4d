// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the ad event callbacks, all
// empty so a subclass overrides only the ones it needs.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
