package unnamed;

import android.app.Activity;

public class GameAdShowTask implements Runnable {
    private final Activity activity;

    public GameAdShowTask(Activity activity) {
        this.activity = activity;
    }

    public void run() {
        // Exceptions from showing the ad are dropped here rather than passed to the caller.
        try {
            LogHelper.log("showGameAd", "function called:");
            AdController.showCurrentAd(activity);
        } catch (Exception e) {
        }
    }
}
