package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telvano.lib.GameApplication;
import com.telvano.lib.ads.banner.CrossPromoBannerView;

/**
 * Opens the promoted app's URL with ACTION_VIEW, like MoreItemClickListener.
 */
public class PromoClickListener implements View.OnClickListener {
	private final CrossPromoBannerView view;
	private final AdItem item;

	public PromoClickListener(CrossPromoBannerView view, AdItem item) {
		this.view = view;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		try {
			// The promoted app's URL is opened as given.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
			// Market links go straight to the Play Store app when the flag is on and it is there.
			if (FeatureFlags.getInstance().shouldOpenInMarket() && item.url.startsWith("market://")) {
				Intent market = GameApplication.getInstance().getPackageManager()
						.getLaunchIntentForPackage("com.android.vending");
				// Rechecked here, so a missing launch intent falls back to the plain view intent.
				if (market != null) {
					intent.setComponent(market.getComponent());
				}
			}
			// The link opens in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Started from the banner view's activity, not from the clicked view's context.
			CrossPromoBannerView.getActivity(view).startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no app can handle the link; ignore the click
		}
	}
}
