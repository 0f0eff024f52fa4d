package unnamed;

/**
 * Started once the ad SDKs are set up: loads the first interstitial and banner (120).
 */
class AdSdkInitTask implements Runnable {

	public void run() {
		// This only posts message 120. The loads themselves run in the handler.
		AdController.handler.sendEmptyMessage(120);
	}
}
