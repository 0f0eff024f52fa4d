package unnamed;

import android.view.View;

/**
 * The "more" button of the landscape launch dialog: hands the click to the dialog's more listener.
 */
class FeaturedMoreClickListener implements View.OnClickListener {
	final SplashDialog dialog;

	FeaturedMoreClickListener(SplashDialog dialog) {
		this.dialog = dialog;
	}

	@Override // android.view.View.OnClickListener
	public void onClick(View v) {
		// A dialog built without a more listener ignores the click.
		if (this.dialog.moreListener != null) {
			this.dialog.moreListener.onMoreClick();
		}
	}
}
