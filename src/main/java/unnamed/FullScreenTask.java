/*
 * Runnable that logs the call and has AdController.showStartupAd show its ad on the captured
 * activity, swallowing any Exception.
 */
package unnamed;

import android.app.Activity;

public class FullScreenTask implements Runnable {
    private final Activity activity;

    public FullScreenTask(Activity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            LogHelper.log("showFullScreen", "function called:");
            AdController.showStartupAd(activity);
        } catch (Exception e) {
        }
    }
}
