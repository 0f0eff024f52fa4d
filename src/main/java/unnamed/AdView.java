package unnamed;

/**
 * An ad the mediation drives. Banners override all three calls; the interstitial wrappers keep
 * the no-op defaults and use their own load/show.
 */
public interface AdView {
	/**
	 * No-op defaults let the interstitial wrappers implement the interface without these calls.
	 */
	default void loadAd() {
	}

	default void clear() {
	}

	default void setAdListener(AdListener listener) {
	}
}
