// Stand-in for the other version's ad SDK (com.telvano.lib.ads.model): the ad an AdListener callback
// is about.
package com.telvano.lib.ads.model;

public class AdBase {
	/** The kind of ad, e.g. "video". */
	public String type;
}
