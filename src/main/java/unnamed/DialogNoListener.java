package unnamed;

import com.telvano.lib.ads.dialog.listener.OnNoListener;

/**
 * Handles "no" on the exit dialog by running the dialog's own listener and then closing.
 */
class DialogNoListener implements OnNoListener {
    final ExitDialog dialog;

    DialogNoListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override // com.telvano.lib.ads.dialog.listener.OnNoListener
    public void onCancelEvent() {
        // The dialog's cancelListener runs before dismiss, so it must already be set.
        this.dialog.cancelListener.onCancelEvent();
        this.dialog.dismiss();
    }
}
