/*
 * Runnable that logs the call and passes the given RelativeLayout.LayoutParams to
 * AdController.resetBanner, swallowing any Exception it throws.
 */
package unnamed;

import android.widget.RelativeLayout;

public class ChangePositionTask implements Runnable {
    private final RelativeLayout.LayoutParams layoutParams;

    public ChangePositionTask(RelativeLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void run() {
        try {
            LogHelper.log("changePosition", "function called:");
            AdController.resetBanner(layoutParams);
        } catch (Exception e) {
        }
    }
}
