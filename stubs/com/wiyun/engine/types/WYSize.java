/*
 * Stand-in for WiEngine's WYSize (no drawing, no sound).
 */
package com.wiyun.engine.types;

public class WYSize {
	public float width;
	public float height;

	public WYSize(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
