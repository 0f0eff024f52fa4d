package com.telvano.lib.ads.dialog.listener;

/**
 * Told when the player cancels the exit dialog.
 */
public interface OnNoListener {
	/**
	 * ExitView's cancel buttons and the corner close area of the text layouts reach this through
	 * getNoListener.
	 */
	void onCancelEvent();
}
