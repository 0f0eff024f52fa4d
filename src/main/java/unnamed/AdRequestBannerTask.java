/*
 * Wraps a banner request as a Runnable: the activity and banner type captured at construction go
 * to AdController.createBannerLayout when run, after a log call, and any Exception is swallowed.
 */
package unnamed;

import android.app.Activity;

import com.telvano.lib.ads.AdBannerType;

public class AdRequestBannerTask implements Runnable {
    private final Activity activity;
    private final AdBannerType bannerType;

    public AdRequestBannerTask(Activity activity, AdBannerType bannerType) {
        this.activity = activity;
        this.bannerType = bannerType;
    }

    public void run() {
        try {
            LogHelper.log("adRequestBanner", "function called:");
            AdController.createBannerLayout(activity, bannerType);
        } catch (Exception e) {
        }
    }
}
