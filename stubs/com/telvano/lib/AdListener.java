// Stand-in for the other version's ad SDK (com.telvano.lib): the ad callbacks of that SDK.
package com.telvano.lib;

import android.util.Log;

import com.telvano.lib.ads.model.AdBase;

public abstract class AdListener {
	public abstract void onAdLoadSucceeded(AdBase adBase);

	public abstract void onAdNoFound(AdBase adBase);

	public abstract void onAdError(AdBase adBase, String errorStr, Exception e);

	/** A rewarded ad was watched to its end. */
	public void onRewarded(AdBase adBase) {
		Log.d("AdListener", "onRewarded " + adBase.type);
	}
}
