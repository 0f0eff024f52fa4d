/*
 * Close handler for the framed dialogs: flips the dialog's content layout, then has the dialog
 * dismiss itself after its short delay.
 */
package unnamed;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final SplashDialog dialog;

    DialogCloseListener(SplashDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.dialog.contentLayout.startAnimation(new HorizontalFlipAnimation());
        this.dialog.scheduleDismiss();
    }
}
