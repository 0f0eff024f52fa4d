// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a full-screen ad that is
// never drawn. A load answers on the main looper, with no network traffic: "loaded" when an ad unit
// id was given, else "failed" with the no-fill code. show() opens it and then closes it, as a user
// closing it would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The SDK's loadAd throws IllegalStateException without a unit id; here that fails
				// as no fill.
				loaded = adUnitId != null && adUnitId.length() > 0;
				if (listener == null) {
					return;
				}
				if (loaded) {
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(AdView.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** An ad is shown once; a new load is needed for the next one. */
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdOpened();
				}
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdClosed();
				}
			}
		});
	}
}
