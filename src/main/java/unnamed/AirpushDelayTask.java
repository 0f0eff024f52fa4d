package unnamed;

/**
 * Loads the airpush banner (108) after the given delay in ms.
 */
class AirpushDelayTask implements Runnable {
	private final int delay;

	AirpushDelayTask(int delay) {
		this.delay = delay;
	}

	public void run() {
		// The delay is in ms; 0 posts the load at once.
		AdController.handler.sendEmptyMessageDelayed(108, delay);
	}
}
