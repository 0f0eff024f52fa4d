// Stand-in for the Airpush SDK bundle (com.aovzgacbm.dqsxwynja114321): the full-screen "smart wall"
// ad, never drawn. Caching answers "cached" on the main looper, with no network traffic (this SDK
// takes no unit id from its caller, so every request fills). showCachedAd closes the ad at once, as
// a user closing it would.
package com.aovzgacbm.dqsxwynja114321;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Airpush {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AdListener.AdCallbackListener listener;
	private boolean cached = false;

	public Airpush(Activity activity, AdListener.AdCallbackListener listener) {
		this.listener = listener;
	}

	public void startSmartWallAd() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				cached = true;
				if (listener != null) {
					listener.onAdCached();
				}
			}
		});
	}

	/** A cached ad is shown once; a new start is needed for the next one. */
	public void showCachedAd(Activity activity) {
		if (!cached) {
			return;
		}
		cached = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onSmartWallAdClosed();
				}
			}
		});
	}
}
