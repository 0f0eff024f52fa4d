package unnamed;

import android.app.Activity;

public class MoreGamesTask implements Runnable {
    private final Activity activity;

    public MoreGamesTask(Activity activity) {
        this.activity = activity;
    }

    public void run() {
        // Exceptions from the dialog are dropped here rather than passed to the caller.
        try {
            LogHelper.log("showMoreGames", "function called:");
            AdController.showDialog(activity);
        } catch (Exception e) {
        }
    }
}
