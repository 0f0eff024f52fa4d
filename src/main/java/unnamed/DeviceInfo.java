package unnamed;

import com.telvano.lib.ads.dialog.listener.OnNoListener;

/**
 * "No" on the exit dialog: the dialog may be shown again.
 */
class DeviceInfo implements OnNoListener {

	/**
	 * Runs on No. It only resets the shown flag and leaves the app running.
	 */
	@Override
	public void onCancelEvent() {
		AdController.exitDialogShown = false;
	}
}
