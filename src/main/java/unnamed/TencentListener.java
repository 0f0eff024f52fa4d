package unnamed;

import com.telvano.lib.ads.banner.TencentBannerView;

/**
 * Forwards Tencent banner receipt, no-fill and close to the AdListener, reporting the view.
 */
public class TencentListener implements com.qq.e.ads.AdListener {
	private final TencentBannerView view;
	private final AdListener listener;

	public TencentListener(TencentBannerView view, AdListener listener) {
		this.view = view;
		this.listener = listener;
	}

	@Override
	public void onAdReceiv() {
		// Receipt is logged under the "mediation:" tag before the AdListener hears of it.
		LogHelper.log("MQ_B_RC", "mediation:");
		listener.onReceiveAd(view);
	}

	@Override
	public void onNoAd(int errorCode) {
		// The error code goes only into the log. The listener just learns that no ad came.
		LogHelper.log("MQ_B_FD=" + errorCode, "mediation:");
		listener.onFailedToReceiveAd(view);
	}

	@Override
	public void onBannerClosed() {
		// A close is forwarded as a dismissal without any log line.
		listener.onDismissScreen(view);
	}
}
