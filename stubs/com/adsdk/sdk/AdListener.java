// Stand-in for the MobFox SDK (com.adsdk.sdk): the ad callbacks, for banners and full-screen ads.
package com.adsdk.sdk;

public interface AdListener {
	void adClicked();

	void adClosed(Ad ad, boolean completed);

	void adLoadSucceeded(Ad ad);

	void adShown(Ad ad, boolean succeeded);

	void noAdFound();
}
