package unnamed;

/**
 * Shows the promo as soon as it has an ad.
 */
class PromoShowListener implements AdListener {
	private final PromoAd promoAd;

	PromoShowListener(PromoAd promoAd) {
		this.promoAd = promoAd;
	}

	@Override
	public void onReceiveAd(AdView view) {
		// The promo is shown on the first ad received. A failed request or a dismissal leaves it
		// untouched.
		promoAd.show();
	}

	@Override
	public void onFailedToReceiveAd(AdView view) {
	}

	@Override
	public void onDismissScreen(AdView view) {
	}
}
