// Stand-in for the MobFox SDK (com.adsdk.sdk.banner): a blank banner view that loads itself once
// its listener is set. It answers on the main looper, with no network traffic: "loaded" when a
// publisher id was given, else "no ad found".
package com.adsdk.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;

public class AdView extends RelativeLayout {
	private final String publisherId;
	private int adspaceWidth;
	private int adspaceHeight;
	private AdListener listener;

	public AdView(Context context, String requestUrl, String publisherId, boolean includeLocation,
			boolean animation) {
		super(context);
		this.publisherId = publisherId;
	}

	/** The ad space, in dp. */
	public void setAdspaceWidth(int width) {
		adspaceWidth = width;
	}

	public void setAdspaceHeight(int height) {
		adspaceHeight = height;
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (publisherId != null && publisherId.length() > 0) {
					// The blank ad fills the ad space.
					float density = getResources().getDisplayMetrics().density;
					setMinimumWidth((int) (adspaceWidth * density));
					setMinimumHeight((int) (adspaceHeight * density));
					if (listener != null) {
						listener.adLoadSucceeded(new Ad());
					}
				} else if (listener != null) {
					listener.noAdFound();
				}
			}
		});
	}
}
