// Stand-in for the Tencent GDT ad SDK (com.qq.e.ads): a full-screen ad that is never drawn. A load
// answers on the main looper, with no network traffic: "received" when an app id and a position id
// were given, else "failed". show() closes it at once, as a user going back would.
package com.qq.e.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String appId;
	private final String posId;
	private InterstitialAdListener listener;
	private boolean received = false;

	public InterstitialAd(Activity activity, String appId, String posId) {
		this.appId = appId;
		this.posId = posId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		received = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				received = appId != null && appId.length() > 0 && posId != null && posId.length() > 0;
				if (listener == null) {
					return;
				}
				if (received) {
					listener.onAdReceive();
				} else {
					listener.onFail();
				}
			}
		});
	}

	/** A received ad is shown once; a new load is needed for the next one. */
	public void show() {
		if (!received) {
			return;
		}
		received = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onBack();
				}
			}
		});
	}
}
