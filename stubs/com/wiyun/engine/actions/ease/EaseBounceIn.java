/*
 * Stand-in for WiEngine's EaseBounceIn (no drawing, no sound): runs the very action it wraps
 * with bounce-in easing, so a callback set on that action fires.
 */
package com.wiyun.engine.actions.ease;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.nodes.Node;

public class EaseBounceIn extends IntervalAction {
	private final IntervalAction mAction;

	protected EaseBounceIn(IntervalAction action) {
		super(action.getDuration());
		mAction = action;
	}

	public static EaseBounceIn make(IntervalAction action) {
		return new EaseBounceIn(action);
	}

	@Override
	public void start(Node target) {
		super.start(target);
		mAction.start(target);
	}

	/** f(t) = 1 - bounceOut(1 - t), so f(0) = 0 and f(1) = 1. */
	@Override
	protected void apply(float t) {
		mAction.update(t >= 1 ? 1 : 1 - bounceOut(1 - t));
	}

	private static float bounceOut(float t) {
		if (t < 1 / 2.75f)
			return 7.5625f * t * t;
		if (t < 2 / 2.75f) {
			t -= 1.5f / 2.75f;
			return 7.5625f * t * t + 0.75f;
		}
		if (t < 2.5f / 2.75f) {
			t -= 2.25f / 2.75f;
			return 7.5625f * t * t + 0.9375f;
		}
		t -= 2.625f / 2.75f;
		return 7.5625f * t * t + 0.984375f;
	}

	@Override
	protected void stopInner() {
		mAction.stop();
	}
}
