/*
 * Wraps a Google Mobile Ads banner in a RelativeLayout so it fits the shared AdView interface used
 * by the other banner sources. The constructor creates the inner banner only when the stored SDK
 * version is at least 9. Every later call checks for that inner view, and when it is absent,
 * loadAd reports failure straight to the listener. Call setAdListener before loadAd, because the
 * inner listener adapter is attached only when both the listener and the inner banner exist.
 */
package com.telvano.lib.ads.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.telvano.lib.AdConfigApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import unnamed.AdListener;
import unnamed.AdMobListener;
import unnamed.AdView;
import unnamed.Config;
import unnamed.LogHelper;

public class AdMobBannerView extends RelativeLayout implements AdView {
    private com.google.android.gms.ads.AdView adView = null;
    private boolean loading = false;
    private AdListener listener = null;
    
    public AdMobBannerView(Activity activity) {
        super(activity);
        // With a stored SDK version below 9, adView stays null and the layout stays empty, so
        // loadAd takes its failure path instead of requesting an ad.
        if (AdConfigApplication.getInstance().getStorage().getSdkVersion() >= 9) {
            adView = new com.google.android.gms.ads.AdView(activity);
            adView.setAdUnitId(Config.admobBannerId);
            // smartBanner chooses the full-width smart size instead of the fixed standard banner.
            if (Config.smartBanner) {
                adView.setAdSize(AdSize.SMART_BANNER);
            } else {
                adView.setAdSize(AdSize.BANNER);
            }
            addView(adView);
        }
    }

    /**
     * Static setter for the private loading flag, so code outside the class can change it.
     */
    public static void setLoading(AdMobBannerView view, boolean loading) {
        view.loading = loading;
    }

    @Override public void loadAd() {
        LogHelper.log("AM_B_LO", "mediation:");
        if (adView != null) {
            loading = false;
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            // Failure is reported only when a listener has been set; without one, loadAd on a view
            // with no inner banner does nothing.
            if (listener != null) {
                listener.onFailedToReceiveAd(this);
                LogHelper.log("AM_B_FD SDKVersion" + AdConfigApplication.getInstance().getStorage().getSdkVersion(), "mediation:");
            }
        }
    }

    /**
     * clear pauses the inner banner rather than destroying it, so resume can restart it later;
     * only destroy releases it and empties the layout.
     */
    @Override public void clear() {
        if (adView != null) {
            adView.pause();
        }
    }
    
    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }
    
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
        removeAllViews();
    }
    
    /**
     * A null listener is ignored, so any earlier one stays in place. When the inner banner is
     * missing, the listener is still stored so that loadAd can report failure to it.
     */
    @Override public void setAdListener(AdListener listener) {
        if (listener != null) {
            this.listener = listener;
            
            if (adView != null) {
                adView.setAdListener(new AdMobListener(this, listener));
            }
        }
    }
}
