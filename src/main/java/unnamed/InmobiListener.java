/*
 * Adapts IMInterstitial callbacks to AdListener, passing the owning InmobiInterstitial wrapper
 * instead of the SDK object. Loaded, failed and dismissed events are forwarded and logged;
 * interaction, leave-application and show events are ignored.
 */
package unnamed;

import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

class InmobiListener implements IMInterstitialListener {
	final InmobiInterstitial owner;
	private final AdListener listener;

	InmobiListener(InmobiInterstitial owner, AdListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onDismissInterstitialScreen(IMInterstitial interstitial) {
		listener.onDismissScreen(owner);
		LogHelper.log("IM_I_DS", "mediation:");
	}

	@Override
	public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode) {
		// The error code reaches only the log; the listener gets no reason.
		listener.onFailedToReceiveAd(owner);
		LogHelper.log("IM_I_FD=" + errorCode, "mediation:");
	}

	@Override
	public void onInterstitialInteraction(IMInterstitial interstitial, Map params) {
	}

	@Override
	public void onInterstitialLoaded(IMInterstitial interstitial) {
		listener.onReceiveAd(owner);
		LogHelper.log("IM_I_RC", "mediation:");
	}

	@Override
	public void onLeaveApplication(IMInterstitial interstitial) {
	}

	@Override
	public void onShowInterstitialScreen(IMInterstitial interstitial) {
	}

}
