// Stand-in for the InMobi SDK (com.inmobi.monetization): a blank banner view. A load answers on the
// main looper, with no network traffic: "succeeded" when an app id was given, else "failed" with
// NO_FILL.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class IMBanner extends RelativeLayout {
	private final String appId;
	private IMBannerListener listener;

	/** adSize is the ad slot code (15 = 320x50, 12 = 468x60, 11 = 728x90); the caller sizes the view. */
	public IMBanner(Activity activity, String appId, int adSize) {
		super(activity);
		this.appId = appId;
	}

	/** This banner never refreshes on its own; each loadBanner serves one ad. */
	public void setRefreshInterval(int seconds) {
	}

	public void setIMBannerListener(IMBannerListener listener) {
		this.listener = listener;
	}

	public void loadBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (appId != null && appId.length() > 0) {
					listener.onBannerRequestSucceeded(IMBanner.this);
				} else {
					listener.onBannerRequestFailed(IMBanner.this, IMErrorCode.NO_FILL);
				}
			}
		});
	}

	/** After destroy no answer reaches the listener any more. */
	public void destroy() {
		listener = null;
	}
}
