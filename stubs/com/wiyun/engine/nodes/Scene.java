/*
 * Stand-in for WiEngine's Scene (no drawing, no sound). A scene takes keys, as the real one does.
 */
package com.wiyun.engine.nodes;

public class Scene extends Node {
	public Scene() {
		setKeyEnabled(true);
	}

	public static Scene make() {
		return new Scene();
	}
}
