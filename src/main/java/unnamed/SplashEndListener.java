package unnamed;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * When the welcome strip has slid away, removes it and shows the promo that loaded meanwhile.
 */
class SplashEndListener implements Animation.AnimationListener {
	private final PromoAd promoAd;

	SplashEndListener(PromoAd promoAd) {
		this.promoAd = promoAd;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The strip may already be detached, so it is removed only while it has a parent. The
		// promo is shown either way.
		if (AdController.splashLayout.getParent() != null) {
			((ViewGroup) AdController.splashLayout.getParent()).removeView(AdController.splashLayout);
		}
		// This runs after removal, so the promo appears once the strip is gone from the view tree.
		promoAd.show();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
