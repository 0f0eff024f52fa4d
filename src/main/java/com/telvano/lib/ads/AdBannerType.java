package com.telvano.lib.ads;

/**
 * Where the banner container sits on the screen.
 */
public enum AdBannerType {
	/**
	 * Each name gives the horizontal place first, then the screen edge.
	 */
	CENTER_BOTTOM,
	CENTER_TOP,
	LEFT_BOTTOM,
	LEFT_TOP,
	RIGHT_BOTTOM,
	RIGHT_TOP
}
