/*
 * Stand-in for WiEngine's RepeatForever (no drawing, no sound): restarts its action each time it
 * ends, and never ends itself.
 */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class RepeatForever extends Action {
	private final IntervalAction mAction;
	private double mElapsed;

	protected RepeatForever(IntervalAction action) {
		mAction = action;
	}

	public static RepeatForever make(IntervalAction action) {
		return new RepeatForever(action);
	}

	@Override
	public void start(Node target) {
		mElapsed = 0;
		super.start(target);
		mAction.start(target);
	}

	@Override
	public void step(float dt) {
		float duration = mAction.duration;
		mElapsed += dt;
		while (duration > 0 && mElapsed >= duration && isRunning()) {
			mAction.update(1);
			mAction.stop();
			mElapsed -= duration;
			mAction.start(getTarget());
		}
		if (isRunning())
			mAction.update(duration > 0 ? (float) (mElapsed / duration) : 1);
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	protected void stopInner() {
		mAction.stop();
	}
}
