package unnamed;

import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.telvano.lib.ads.banner.InMobiBannerView;

import java.util.Map;

/**
 * Adapts InMobi banner events to AdListener, reporting the banner view.
 */
public class InMobiBannerAdapter implements IMBannerListener {
	private final InMobiBannerView view;
	private final AdListener listener;

	public InMobiBannerAdapter(InMobiBannerView view, AdListener listener) {
		this.view = view;
		this.listener = listener;
	}

	@Override
	public void onBannerRequestSucceeded(IMBanner banner) {
		LogHelper.log("IM_B_RC", "mediation:");
		// The view is marked loaded before the listener hears of it, so the listener sees it as
		// loaded.
		InMobiBannerView.setLoaded(view, true);
		listener.onReceiveAd(view);
	}

	@Override
	public void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode) {
		LogHelper.log("IM_B_FD=" + errorCode, "mediation:");
		// A failure reports the view but leaves its loaded flag as it was.
		listener.onFailedToReceiveAd(view);
	}

	@Override
	public void onDismissBannerScreen(IMBanner banner) {
		// Only dismissal is forwarded from the screen events. The show event is ignored below.
		listener.onDismissScreen(view);
	}

	/**
	 * Interaction, leave-app and show events are not forwarded.
	 */
	@Override
	public void onBannerInteraction(IMBanner banner, Map params) {
	}

	@Override
	public void onLeaveApplication(IMBanner banner) {
	}

	@Override
	public void onShowBannerScreen(IMBanner banner) {
	}
}
