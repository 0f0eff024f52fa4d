/*
 * Stand-in for WiEngine's MoveTo (no drawing, no sound): moves its target from the start to the
 * end point.
 */
package com.wiyun.engine.actions;

public class MoveTo extends IntervalAction {
	private final float mStartX, mStartY, mEndX, mEndY;

	protected MoveTo(float duration, float startX, float startY, float endX, float endY) {
		super(duration);
		mStartX = startX;
		mStartY = startY;
		mEndX = endX;
		mEndY = endY;
	}

	public static MoveTo make(float duration, float startX, float startY, float endX, float endY) {
		return new MoveTo(duration, startX, startY, endX, endY);
	}

	public static MoveTo from(int pointer) {
		return (MoveTo) lookup(pointer);
	}

	@Override
	protected void apply(float t) {
		if (t >= 1)
			getTarget().setPosition(mEndX, mEndY);
		else
			getTarget().setPosition(mStartX + (mEndX - mStartX) * t, mStartY + (mEndY - mStartY) * t);
	}
}
