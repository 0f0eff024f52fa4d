/*
 * Callbacks the interstitial wrappers use to report load, failure and dismissal.
 */
package unnamed;

public interface AdListener {
	void onDismissScreen(AdView view);

	void onFailedToReceiveAd(AdView view);

	void onReceiveAd(AdView view);
}
