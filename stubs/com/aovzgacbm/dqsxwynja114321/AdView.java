// Stand-in for the Airpush SDK bundle (com.aovzgacbm.dqsxwynja114321): a blank banner view that
// loads itself once its listener is set and answers "loaded" on the main looper, with no network
// traffic. This SDK takes no unit id from its caller (the bundle carries its own), so every load
// fills.
package com.aovzgacbm.dqsxwynja114321;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdListener.BannerAdListener listener;

	public AdView(Activity activity, String bannerType, String placementType, boolean testMode,
			boolean canShowMR, String animation) {
		super(activity);
	}

	public void setAdListener(AdListener.BannerAdListener adListener) {
		listener = adListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdLoadedListener();
				}
			}
		});
	}
}
