// Stand-in for the Airpush SDK bundle (com.aovzgacbm.dqsxwynja114321): its callback interfaces.
package com.aovzgacbm.dqsxwynja114321;

public interface AdListener {
	/** Banner callbacks. */
	interface BannerAdListener {
		void onAdLoadedListener();

		void onErrorListener(String message);

		void onAdClickListener();

		void onCloseListener();
	}

	/** Full-screen (smart wall) callbacks. */
	interface AdCallbackListener {
		void onAdCached();

		void onAdError(String message);

		void onSmartWallAdClosed();
	}
}
