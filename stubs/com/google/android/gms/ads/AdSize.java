// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the banner sizes, in dp.
package com.google.android.gms.ads;

public final class AdSize {
	/** 320 x 50 dp. */
	public static final AdSize BANNER = new AdSize(320, 50);
	/** The full width of the screen (-1), 50 dp tall. */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	/**
	 * For SMART_BANNER the height stays 50 here, while the SDK picks 32, 50 or 90 dp by screen
	 * height.
	 */
	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
