/*
 * Runnable that, when run, logs the call and asks AdController.showExitDialog to show its dialog
 * for the captured activity, passing the OnExitListener through unchanged; any Exception is
 * swallowed.
 */
package unnamed;

import android.app.Activity;

import com.telvano.lib.ads.dialog.listener.OnExitListener;

public class ExitAdTask implements Runnable {
    private final Activity activity;
    private final OnExitListener listener;

    public ExitAdTask(Activity activity,OnExitListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void run() {
        try {
            LogHelper.log("exit", "function called:");
            AdController.showExitDialog(activity,listener);
        } catch (Exception e) {
        }
    }
}
