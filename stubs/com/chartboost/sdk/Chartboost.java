// Stand-in for the Chartboost SDK (com.chartboost.sdk): one shared instance serving full-screen ads
// that are never drawn. Caching answers on the main looper, with no network traffic: "cached" when
// an app id and an app signature were given to onCreate, else "failed". showInterstitial shows the
// cached ad and dismisses it, as a user closing it would; BACK while it shows closes it at once.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Chartboost {
	/** The placement every call here uses. */
	private static final String LOCATION = "Default";
	private static Chartboost shared;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String appId;
	private String appSignature;
	private ChartboostDelegate delegate;
	private boolean cached = false;
	private boolean showing = false;

	private Chartboost() {
	}

	public static synchronized Chartboost sharedChartboost() {
		if (shared == null) {
			shared = new Chartboost();
		}
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.appId = appId;
		this.appSignature = appSignature;
		this.delegate = delegate;
	}

	public void onStart(Activity activity) {
		Log.d("Chartboost", "onStart");
	}

	public void startSession() {
		Log.d("Chartboost", "startSession");
	}

	public void onStop(Activity activity) {
		Log.d("Chartboost", "onStop");
	}

	/** After onDestroy no answer reaches the delegate any more. */
	public void onDestroy(Activity activity) {
		delegate = null;
	}

	/** True when BACK closed a showing ad (the key is used up). */
	public boolean onBackPressed() {
		if (!showing) {
			return false;
		}
		dismiss();
		return true;
	}

	public void cacheInterstitial() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				cached = appId != null && appId.length() > 0 && appSignature != null && appSignature.length() > 0;
				if (delegate == null) {
					return;
				}
				if (cached) {
					delegate.didCacheInterstitial(LOCATION);
				} else {
					delegate.didFailToLoadInterstitial(LOCATION);
				}
			}
		});
	}

	public boolean hasCachedInterstitial() {
		return cached;
	}

	/** A cached ad is shown once; a new cacheInterstitial is needed for the next one. */
	public void showInterstitial() {
		if (!cached) {
			return;
		}
		cached = false;
		showing = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	private void dismiss() {
		if (!showing) {
			return;
		}
		showing = false;
		if (delegate != null) {
			delegate.didDismissInterstitial(LOCATION);
		}
	}
}
