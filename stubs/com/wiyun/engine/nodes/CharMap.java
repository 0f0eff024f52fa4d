/*
 * Stand-in for WiEngine's CharMap (no drawing, no sound): glyph rectangles only matter for
 * drawing, so none are kept.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.types.WYRect;

public class CharMap extends BaseWYObject {
	public static CharMap make() {
		return new CharMap();
	}

	public void mapChar(WYRect rect, int c) {
	}
}
