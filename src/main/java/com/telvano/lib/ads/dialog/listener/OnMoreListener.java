package com.telvano.lib.ads.dialog.listener;

/**
 * Told when the player asks for more games.
 */
public interface OnMoreListener {
	/**
	 * The more buttons in every ExitView layout reach this through getMoreListener.
	 */
	void onMoreClick();
}
