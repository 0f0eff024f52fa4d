/*
 * Creates a new third-party banner on every loadAd using the first entry of Config.mobfoxIds, and
 * passes its results to a MobFoxListener bound to this view. Before building it, loadAd reports
 * failure when no id is configured or when Helpers.hasGoogleAds() returns true. The ad space width
 * is the screen width in dp, and the height comes from the same 320, 468 and 728 tiers used by the
 * other banner views.
 */
package com.telvano.lib.ads.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import unnamed.AdListener;
import unnamed.AdView;
import unnamed.Config;
import unnamed.DisplayUtil;
import unnamed.Helpers;
import unnamed.LogHelper;
import unnamed.MobFoxListener;

public class MobFoxBannerView extends RelativeLayout implements AdView {
	private Activity activity;
	private boolean loaded = false;
	private AdListener listener = null;
	private com.adsdk.sdk.AdListener adListener = new MobFoxListener(this);
	
	public MobFoxBannerView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

	public static AdListener getListener(MobFoxBannerView obj) {
		return obj.listener;
	}
	
	public static void setLoaded(MobFoxBannerView obj, boolean loaded) {
		obj.loaded = loaded;
	}
	
	@Override
	public void loadAd() {
		LogHelper.log("MF_B_LO", "mediation:");
		
		removeAllViews();
		loaded = false;
		
		// Both early returns leave the layout empty, because removeAllViews has already run;
		// failure reaches the caller only if a listener is set.
		if (Config.mobfoxIds == null || Config.mobfoxIds.length == 0) {
			LogHelper.log("MF_B_FD:Id Not Found", "mediation:");

            if (listener != null) {
                listener.onFailedToReceiveAd(this);
            }
			return;
		}
		
		if (Helpers.hasGoogleAds()) {
			LogHelper.log("MF_B_FD:Google", "mediation:");

            if (listener != null) {
                listener.onFailedToReceiveAd(this);
            }
			return;
		}
		
		com.adsdk.sdk.banner.AdView adView = new com.adsdk.sdk.banner.AdView(activity, "http://my.mobfox.com/request.php", Config.mobfoxIds[0], true, true);
		
		// Width in dp, truncated: for example, 720 px at density 2 gives 360, which sets a height
		// of 50. Widths under 320 also get 50.
		int screenWidth = (int)(DisplayUtil.getScreenWidth() / DisplayUtil.getDensity());
		
		adView.setAdspaceWidth(screenWidth);
		
		if (screenWidth >= 320 && screenWidth < 468) {
			adView.setAdspaceHeight(50);
		} else if (screenWidth >= 468 && screenWidth < 728) {
			adView.setAdspaceHeight(60);
		} else if (screenWidth >= 728) {
			adView.setAdspaceHeight(90);
		} 
		else{
			adView.setAdspaceHeight(50);
		}
		
		adView.setAdListener(adListener);
		addView(adView);
	}

	@Override
	public void clear() {
		removeAllViews();
	}

	/**
	 * The listener is only stored here; code outside the class reaches it through the static
	 * getListener.
	 */
	@Override
	public void setAdListener(AdListener listner) {
		this.listener = listner;
	}
}
