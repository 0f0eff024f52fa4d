package unnamed;

/**
 * Keeps the welcome strip on screen for a while, then starts its slide-out animation (109).
 */
class SplashTask implements Runnable {
	private static final long SPLASH_MILLIS = 2000L;

	public void run() {
		// Message 109 is only queued with a 2 s delay. run returns at once, and the handler starts
		// the slide.
		AdController.handler.sendEmptyMessageDelayed(109, SPLASH_MILLIS);
	}
}
