// Stand-in for the InMobi SDK (com.inmobi.monetization): a full-screen ad that is never drawn. A
// load answers on the main looper, with no network traffic: READY and "loaded" when an app id was
// given, else "failed" with NO_FILL. show() shows it and then dismisses it, as a user closing it
// would.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IMInterstitial {
	public enum State {
		INIT, LOADING, READY, ACTIVE, UNKNOWN
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String appId;
	private IMInterstitialListener listener;
	private State state = State.INIT;

	public IMInterstitial(Activity activity, String appId) {
		this.appId = appId;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public State getState() {
		return state;
	}

	public void loadInterstitial() {
		state = State.LOADING;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (appId != null && appId.length() > 0) {
					state = State.READY;
					if (listener != null) {
						listener.onInterstitialLoaded(IMInterstitial.this);
					}
				} else {
					state = State.INIT;
					if (listener != null) {
						listener.onInterstitialFailed(IMInterstitial.this, IMErrorCode.NO_FILL);
					}
				}
			}
		});
	}

	/** Only a READY ad shows; once dismissed, a new load is needed. */
	public void show() {
		if (state != State.READY) {
			return;
		}
		state = State.ACTIVE;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onShowInterstitialScreen(IMInterstitial.this);
				}
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				state = State.INIT;
				if (listener != null) {
					listener.onDismissInterstitialScreen(IMInterstitial.this);
				}
			}
		});
	}
}
