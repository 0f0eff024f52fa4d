// Stand-in for the Tencent GDT ad SDK (com.qq.e.ads): a blank banner view. A fetch answers on the
// main looper, with no network traffic: "received" when an app id and a position id were given,
// else "no ad".
package com.qq.e.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
	/** The code onNoAd reports when there is no ad to serve. */
	private static final int NO_AD = 501;

	private final String appId;
	private final String posId;
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String appId, String posId) {
		super(activity);
		this.appId = appId;
		this.posId = posId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void fetchAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (appId != null && appId.length() > 0 && posId != null && posId.length() > 0) {
					listener.onAdReceiv();
				} else {
					listener.onNoAd(NO_AD);
				}
			}
		});
	}
}
