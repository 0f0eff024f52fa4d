package unnamed;

/**
 * Shows the mq interstitial, or the fallback promo, on the UI thread (124).
 */
class MqBannerTask implements Runnable {

	public void run() {
		// Only posts message 124. The handler's thread does the showing.
		AdController.handler.sendEmptyMessage(124);
	}
}
