// Stand-in for the MobFox SDK (com.adsdk.sdk): full-screen ads that are never drawn. A request
// answers on the main looper, with no network traffic: "loaded" when a publisher id was given, else
// "no ad found". showAd() shows the ad and then closes it, as a user closing it would.
package com.adsdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdManager {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String publisherId;
	private AdListener listener;
	private Ad ad;

	public AdManager(Context context, String requestUrl, String publisherId, boolean includeLocation) {
		this.publisherId = publisherId;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void requestAd() {
		ad = null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (publisherId != null && publisherId.length() > 0) {
					ad = new Ad();
					if (listener != null) {
						listener.adLoadSucceeded(ad);
					}
				} else if (listener != null) {
					listener.noAdFound();
				}
			}
		});
	}

	public boolean isAdLoaded() {
		return ad != null;
	}

	/** A loaded ad is shown once; a new request is needed for the next one. */
	public void showAd() {
		final Ad shown = ad;
		if (shown == null) {
			return;
		}
		ad = null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.adShown(shown, true);
				}
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.adClosed(shown, true);
				}
			}
		});
	}
}
