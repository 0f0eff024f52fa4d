package unnamed;

import com.telvano.lib.ads.banner.InAppAdBannerView;

/**
 * Watches one airpush banner load on its own thread: once the view is marked failed, the failure
 * is reported once. It gives up after TIMEOUT_MILLIS.
 */
public class AppBrainLoader implements Runnable {
	private static final long TIMEOUT_MILLIS = 10000L;
	private static final long POLL_MILLIS = 100L;
	private final InAppAdBannerView view;

	public AppBrainLoader(InAppAdBannerView view) {
		this.view = view;
	}

	public void run() {
		long start = System.currentTimeMillis();
		// Polls every 100 ms for up to 10 s, about 100 checks. After the timeout nothing is
		// reported.
		while (System.currentTimeMillis() - start < TIMEOUT_MILLIS) {
			if (InAppAdBannerView.isFailed(view)) {
				if (InAppAdBannerView.getListener(view) != null) {
					// This callback runs on the loader's thread, not the UI thread.
					InAppAdBannerView.getListener(view).onFailedToReceiveAd(view);
				}
				return;
			}
			try {
				Thread.sleep(POLL_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
