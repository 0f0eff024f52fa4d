// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a blank banner view. A load
// answers on the main looper, with no network traffic: "loaded" when an ad unit id was given, else
// "failed" with the no-fill code.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	/** The error code a load reports when there is no ad to serve. */
	static final int ERROR_CODE_NO_FILL = 3;

	private String adUnitId;
	private AdSize adSize;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The SDK throws IllegalStateException without a size or unit id; here a missing
				// id means no fill.
				if (adUnitId != null && adUnitId.length() > 0) {
					// The blank ad takes the banner's height (and its width, unless it is full width).
					float density = getResources().getDisplayMetrics().density;
					if (adSize != null) {
						setMinimumHeight((int) (adSize.height * density));
						if (adSize.width > 0) {
							setMinimumWidth((int) (adSize.width * density));
						}
					}
					if (listener != null) {
						listener.onAdLoaded();
					}
				} else if (listener != null) {
					listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	/** This banner never refreshes, so there is nothing to pause or resume. */
	public void pause() {
	}

	public void resume() {
	}

	/** After destroy no answer reaches the listener any more. */
	public void destroy() {
		listener = null;
	}
}
