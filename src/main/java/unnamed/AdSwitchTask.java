package unnamed;

/**
 * Started by init when banner_ctrl{exe} is on: sets up the ad SDKs (121) without waiting for the
 * online config callback, then loads the first ads (120).
 */
class AdSwitchTask implements Runnable {

	public void run() {
		// The handler queue runs messages in send order, so the SDKs are set up (121) before the
		// first loads (120).
		AdController.handler.sendEmptyMessage(121);
		AdController.handler.sendEmptyMessage(120);
	}
}
