/*
 * Stand-in for WiEngine's DotPageIndicator (no drawing, no sound): the dots are not drawn.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class DotPageIndicator extends Node {
	public static DotPageIndicator make(Texture2D dot, Texture2D selectedDot) {
		return new DotPageIndicator();
	}
}
