/*
 * Timer task used by SplashDialog's timers that dismisses the dialog and discards any exception
 * the dismiss throws.
 */
package unnamed;

import java.util.TimerTask;

class DismissTask extends TimerTask {
    final SplashDialog dialog;

    DismissTask(SplashDialog dialog) {
        this.dialog = dialog;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
