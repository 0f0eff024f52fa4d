/*
 * Stand-in for WiEngine's Layer (no drawing, no sound).
 */
package com.wiyun.engine.nodes;

public class Layer extends Node {
	public Layer() {
	}
}
