/*
 * Stand-in for WiEngine's ProgressTimer (no drawing, no sound): it keeps its percentage.
 */
package com.wiyun.engine.nodes;

public class ProgressTimer extends Node {
	private float mPercentage;

	protected ProgressTimer(Sprite sprite) {
		setContentSize(sprite.getWidth(), sprite.getHeight());
		setAnchor(0.5f, 0.5f);
	}

	public static ProgressTimer make(Sprite sprite) {
		return new ProgressTimer(sprite);
	}

	/** The style only decides how the bar is drawn. */
	public void setStyle(int style) {
	}

	public void setPercentage(float percentage) {
		mPercentage = percentage;
	}

	public float getPercentage() {
		return mPercentage;
	}
}
