/*
 * Banner source that, on each loadAd, clears its layout, resets its loaded and failed flags, adds
 * a newly built third-party AdView and starts an AppBrainLoader on a new background thread. An
 * AppBrainListener bound to this view is attached to each new AdView. The static accessors let
 * code outside the class read the outer listener and set or read the loaded and failed flags.
 */
package com.telvano.lib.ads.banner;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.aovzgacbm.dqsxwynja114321.AdListener.BannerAdListener;

import unnamed.AdListener;
import unnamed.AdView;
import unnamed.AppBrainListener;
import unnamed.AppBrainLoader;
import unnamed.LogHelper;

public class InAppAdBannerView extends RelativeLayout implements AdView {
    private Activity activity;
    private boolean loaded = false;
    private boolean failed = false;
    private AdListener listener = null;
    /**
     * The same inner listener object is created once per view and reused across every load.
     */
    private BannerAdListener innerListener = new AppBrainListener(this);
    
    public InAppAdBannerView(Activity activity) {
        super(activity);
        // Constructing the view also writes showDialog = false to the "firstTime" shared
        // preferences when the stored value is true or missing, using a synchronous commit.
        SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences("firstTime",0);
		if(preferences.getBoolean("showDialog", true)){
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("showDialog", false);
			editor.commit();
		}
        this.activity = activity;
    }

    public static AdListener getListener(InAppAdBannerView view) {
        return view.listener;
    }

    public static void setLoaded(InAppAdBannerView view, boolean loaded) {
        view.loaded = loaded;
    }

    public static void setFailed(InAppAdBannerView view, boolean failed) {
        view.failed = failed;
    }

    public static boolean isFailed(InAppAdBannerView view) {
        return view.failed;
    }
    
    @Override public void loadAd() {
        LogHelper.log("AP_B_LO", "mediation:");
        
        removeAllViews();
        loaded = false;
        failed = false;
        
        com.aovzgacbm.dqsxwynja114321.AdView adView = new com.aovzgacbm.dqsxwynja114321.AdView(activity, "inappad", "interstitial",
        						  false, false, "fade");
        adView.setAdListener(innerListener);
        addView(adView);
        // The loader gets this view and runs off the UI thread, so any view changes it triggers
        // must be posted back to the main thread.
        new Thread(new AppBrainLoader(this)).start();
    }

    @Override public void clear() {
        removeAllViews();
    }

    @Override public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
