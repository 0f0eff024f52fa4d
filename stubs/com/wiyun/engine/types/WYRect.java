/*
 * Stand-in for WiEngine's WYRect (no drawing, no sound).
 */
package com.wiyun.engine.types;

public class WYRect {
	public WYPoint origin;
	public WYSize size;

	private WYRect(float x, float y, float width, float height) {
		origin = new WYPoint(x, y);
		size = new WYSize(width, height);
	}

	public static WYRect make(float x, float y, float width, float height) {
		return new WYRect(x, y, width, height);
	}
}
