package unnamed;

import android.content.Context;

import com.telvano.lib.ads.dialog.listener.OnMoreListener;

/**
 * "More games" on the exit dialog and the promos: opens the more-games dialog.
 */
class ContextInfo implements OnMoreListener {
	private final Context context;

	ContextInfo(Context context) {
		this.context = context;
	}

	/**
	 * Opens the more-games dialog on the context captured at construction.
	 */
	@Override
	public void onMoreClick() {
		AdController.showDialog(context);
	}
}
