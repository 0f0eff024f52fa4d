/*
 * Stand-in for WiEngine's ScaleTo (no drawing, no sound): scales its target from one scale to
 * another.
 */
package com.wiyun.engine.actions;

public class ScaleTo extends IntervalAction {
	private final float mFrom, mTo;

	protected ScaleTo(float duration, float from, float to) {
		super(duration);
		mFrom = from;
		mTo = to;
	}

	public static ScaleTo make(float duration, float from, float to) {
		return new ScaleTo(duration, from, to);
	}

	public IntervalAction reverse() {
		return new ScaleTo(duration, mTo, mFrom);
	}

	@Override
	protected void apply(float t) {
		getTarget().setScale(mFrom + (mTo - mFrom) * t);
	}
}
