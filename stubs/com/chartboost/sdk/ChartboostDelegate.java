// Stand-in for the Chartboost SDK (com.chartboost.sdk): the interstitial callbacks, all empty so a
// subclass overrides only the ones it needs. location names the ad placement.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
	public void didCacheInterstitial(String location) {
	}

	public void didFailToLoadInterstitial(String location) {
	}

	public void didDismissInterstitial(String location) {
	}
}
