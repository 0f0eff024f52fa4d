/*
 * Stand-in for WiEngine's WYPoint (no drawing, no sound).
 */
package com.wiyun.engine.types;

public class WYPoint {
	public float x;
	public float y;

	public WYPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
