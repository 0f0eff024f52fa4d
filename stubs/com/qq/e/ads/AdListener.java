// Stand-in for the Tencent GDT ad SDK (com.qq.e.ads): the banner callbacks.
package com.qq.e.ads;

public interface AdListener {
	void onAdReceiv();

	void onNoAd(int errorCode);

	void onBannerClosed();
}
