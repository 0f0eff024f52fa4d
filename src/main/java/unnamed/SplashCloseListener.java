/*
 * Close handler for the plain splash: it dismisses the dialog at once, with no flip animation or
 * delay.
 */
package unnamed;

import android.view.View;

class SplashCloseListener implements View.OnClickListener {
    final SplashDialog dialog;

    SplashCloseListener(SplashDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
