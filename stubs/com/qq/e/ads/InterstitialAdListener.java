// Stand-in for the Tencent GDT ad SDK (com.qq.e.ads): the interstitial callbacks.
package com.qq.e.ads;

public interface InterstitialAdListener {
	void onAdReceive();

	void onBack();

	void onFail();
}
