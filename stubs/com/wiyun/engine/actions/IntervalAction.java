/*
 * Stand-in for WiEngine's IntervalAction (no drawing, no sound): an action that lasts a fixed
 * duration and updates its target with the fraction of it that has passed.
 */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public abstract class IntervalAction extends Action {
	protected final float duration;
	private double mElapsed;

	protected IntervalAction(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	@Override
	public void start(Node target) {
		mElapsed = 0;
		super.start(target);
	}

	@Override
	public void step(float dt) {
		mElapsed += dt;
		update(duration <= 0 ? 1 : (float) Math.min(1, mElapsed / duration));
	}

	@Override
	public boolean isDone() {
		return mElapsed >= duration;
	}
}
