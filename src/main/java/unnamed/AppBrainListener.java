package unnamed;

import com.aovzgacbm.dqsxwynja114321.AdListener.BannerAdListener;
import com.telvano.lib.ads.banner.InAppAdBannerView;

/**
 * Airpush banner events. A load is reported at once; an error only marks the view, and
 * AppBrainLoader reports it.
 */
public class AppBrainListener implements BannerAdListener {
	private final InAppAdBannerView view;

	public AppBrainListener(InAppAdBannerView view) {
		this.view = view;
	}

	@Override
	public void onAdLoadedListener() {
		LogHelper.log("AP_B_RC", "mediation:");
		// The view is marked loaded before the listener is told, so the listener sees it loaded.
		InAppAdBannerView.setLoaded(view, true);
		if (InAppAdBannerView.getListener(view) != null) {
			InAppAdBannerView.getListener(view).onReceiveAd(view);
		}
	}

	@Override
	public void onErrorListener(String message) {
		LogHelper.log("AP_B_FD=" + message, "mediation:");
		// The error is not reported here. AppBrainLoader polls this flag and reports it from its
		// own thread.
		InAppAdBannerView.setFailed(view, true);
	}

	@Override
	public void onCloseListener() {
		if (InAppAdBannerView.getListener(view) != null) {
			InAppAdBannerView.getListener(view).onDismissScreen(view);
		}
	}

	@Override
	public void onAdClickListener() {
	}
}
