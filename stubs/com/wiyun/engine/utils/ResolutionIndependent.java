/*
 * Stand-in for WiEngine's ResolutionIndependent (no drawing, no sound): the game is laid out in
 * its 480x800 base size, so a dp value is used as it is.
 */
package com.wiyun.engine.utils;

public class ResolutionIndependent {
	public static float resolveDp(float dp) {
		return dp;
	}
}
