package unnamed;

import com.adsdk.sdk.Ad;
import com.telvano.lib.ads.banner.MobFoxBannerView;

/**
 * Forwards MobFox banner load, no-fill and close to the view's AdListener. It is built before the
 * view's constructor body runs, so it reads the listener only when an event comes.
 */
public class MobFoxListener implements com.adsdk.sdk.AdListener {
	private final MobFoxBannerView view;

	/**
	 * Only the view is kept. Its listener is looked up on each event, since it may not be set yet.
	 */
	public MobFoxListener(MobFoxBannerView view) {
		this.view = view;
	}

	@Override
	public void adLoadSucceeded(Ad ad) {
		LogHelper.log("MF_B_RC", "mediation:");
		// The view is marked loaded even when no listener is set yet.
		MobFoxBannerView.setLoaded(view, true);
		// Events that arrive before the listener is set are dropped, apart from the loaded flag.
		if (MobFoxBannerView.getListener(view) != null) {
			MobFoxBannerView.getListener(view).onReceiveAd(view);
		}
	}

	@Override
	public void noAdFound() {
		LogHelper.log("MF_B_FD:noAdFound", "mediation:");
		if (MobFoxBannerView.getListener(view) != null) {
			MobFoxBannerView.getListener(view).onFailedToReceiveAd(view);
		}
	}

	@Override
	public void adClosed(Ad ad, boolean completed) {
		if (MobFoxBannerView.getListener(view) != null) {
			MobFoxBannerView.getListener(view).onDismissScreen(view);
		}
	}

	@Override
	public void adClicked() {
	}

	@Override
	public void adShown(Ad ad, boolean shown) {
	}
}
