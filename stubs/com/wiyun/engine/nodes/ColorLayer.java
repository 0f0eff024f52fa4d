/*
 * Stand-in for WiEngine's ColorLayer (no drawing, no sound): the colour is not painted.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor4B;

public class ColorLayer extends Layer {
	public static ColorLayer make(WYColor4B color) {
		return new ColorLayer();
	}
}
