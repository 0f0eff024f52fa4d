package com.telvano.lib.ads.dialog.listener;

/**
 * Told when the player confirms leaving on the exit dialog.
 */
public interface OnExitListener {
	/**
	 * ExitView's yes buttons reach this through getExitListener.
	 */
	void onExitEvent();
}
