/*
 * Hosts an IMBanner whose size tier is chosen from the screen width in dp, after InMobiInit is run
 * with the configured banner id. loadAd clears the loaded flag and asks the banner to load.
 * Results reach the caller through an InMobiBannerAdapter that setAdListener installs only when
 * given a non-null listener.
 */
package com.telvano.lib.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.inmobi.monetization.IMBanner;

import unnamed.AdListener;
import unnamed.AdView;
import unnamed.Config;
import unnamed.DisplayUtil;
import unnamed.InMobiInit;
import unnamed.InMobiBannerAdapter;
import unnamed.LogHelper;

public class InMobiBannerView extends RelativeLayout implements AdView {
	private boolean loaded = false;
	private IMBanner imBanner;
	
	public InMobiBannerView(Activity activity) {
		super(activity);
		
		// Screen width in dp, truncated: for example, 1080 px at density 3 gives 360, which falls
		// in the 320 x 50 tier.
		int screenWidth = (int) (DisplayUtil.getScreenWidth() / DisplayUtil.getDensity());
		int sizeOfAd = 15;
		FrameLayout.LayoutParams lp;
		
		// Widths under 320 dp fall to the last branch and also get 320 x 50 with the default size
		// value. Adding 0.5f rounds to the nearest pixel: 50 dp at density 1.33 is 66.5, which
		// becomes 67 px.
		if (screenWidth >= 320 && screenWidth < 468) {
			lp = new FrameLayout.LayoutParams(
					(int) (DisplayUtil.getDensity()*320+0.5f), 
					(int) (DisplayUtil.getDensity()*50+0.5f));
		} else if (screenWidth >= 468 && screenWidth < 728) {
			sizeOfAd = 12;
			lp = new FrameLayout.LayoutParams(
					(int) (DisplayUtil.getDensity()*468+0.5f), 
					(int) (DisplayUtil.getDensity()*60+0.5f));
		} else if (screenWidth >= 728) {
			sizeOfAd = 11;
			lp = new FrameLayout.LayoutParams(
					(int) (DisplayUtil.getDensity()*728+0.5f), 
					(int) (DisplayUtil.getDensity()*90+0.5f));
		} 
		else{
			lp = new FrameLayout.LayoutParams(
					(int) (DisplayUtil.getDensity()*320+0.5f), 
					(int) (DisplayUtil.getDensity()*50+0.5f));
		}
    	
		InMobiInit.initialize(activity, Config.inmobiBannerId);
		
        imBanner = new IMBanner(activity, Config.inmobiBannerId, sizeOfAd);
        // The banner is given its refresh interval once, at construction; loadAd does not change
        // it.
        imBanner.setRefreshInterval(30);

        imBanner.setLayoutParams(lp);
        
        addView(imBanner);
	}

	public static void setLoaded(InMobiBannerView view, boolean loaded) {
		view.loaded = loaded;
	}

	@Override
	public void loadAd() {
		LogHelper.log("IM_B_LO", "mediation:");
		loaded = false;
        imBanner.loadBanner();
	}
	
	/**
	 * clear destroys the IMBanner rather than pausing it, then empties the layout.
	 */
	@Override
	public void clear() {
		if (imBanner != null) {
			imBanner.destroy();
		}
		
		removeAllViews();
	}

	@Override
	public void setAdListener(AdListener listener) {
		if (imBanner != null && listener != null) {
			imBanner.setIMBannerListener(new InMobiBannerAdapter(this, listener));
		}
	}
}
