/*
 * Wraps a com.qq.e banner that is built once, in the constructor, from the configured app and
 * banner ids. Each loadAd clears the loaded flag, builds a new request with the configured refresh
 * value and fetches into that same banner. setAdListener wraps the caller's listener in a
 * TencentListener and ignores a null listener.
 */
package com.telvano.lib.ads.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;

import unnamed.AdController;
import unnamed.AdListener;
import unnamed.AdView;
import unnamed.Config;
import unnamed.DisplayUtil;
import unnamed.LogHelper;
import unnamed.TencentListener;

public class TencentBannerView extends RelativeLayout implements AdView {
    private com.qq.e.ads.AdView adView = null;
    private boolean loaded = false;
    
    public TencentBannerView(Activity activity) {
        super(activity);
        // The banner is built unconditionally here, so adView is non-null for the life of the
        // view.
        adView = new com.qq.e.ads.AdView(activity, AdSize.BANNER, Config.mqAppId, Config.mqBannerId);
        // Without the small banner, the view keeps default layout params. With it, it is fixed at
        // 320 x 50 dp.
        if(!AdController.isSmallBanner())
        	addView(adView);
        else
        	addView(adView,new RelativeLayout.LayoutParams(
        			(int)(320*DisplayUtil.getDensity()), 
        			(int)(50*DisplayUtil.getDensity())));
    }
    
    @Override public void loadAd() {
        LogHelper.log("MQ_B_LO", "mediation:");
        // loaded is cleared before each fetch; the flag is private and has no accessor in this
        // class.
        loaded = false;
        if (adView != null) {
            AdRequest adRequest = new AdRequest();
            // Config.mqRefreshSeconds is passed as the refresh setting.
            adRequest.setRefresh(Config.mqRefreshSeconds);
            adView.fetchAd(adRequest);
        }
    }

    /**
     * clear only detaches the banner from the layout; adView is still referenced and is not
     * destroyed.
     */
    @Override public void clear() {
        removeAllViews();
    }

    @Override public void setAdListener(AdListener listener) {
        // The TencentListener receives both this view and the caller's listener.
        if (adView != null && listener != null) {
            adView.setAdListener(new TencentListener(this, listener));
        }
    }
}
