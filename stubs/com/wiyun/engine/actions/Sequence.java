/*
 * Stand-in for WiEngine's Sequence (no drawing, no sound): runs its actions one after another.
 * It holds the very actions it was given, so callbacks set on them later still fire.
 */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class Sequence extends IntervalAction {
	private final IntervalAction[] mActions;
	private int mCurrent;

	protected Sequence(IntervalAction[] actions) {
		super(totalDuration(actions));
		mActions = actions;
	}

	private static float totalDuration(IntervalAction[] actions) {
		float total = 0;
		for (IntervalAction action : actions)
			total += action.duration;
		return total;
	}

	public static Sequence make(IntervalAction first, IntervalAction... rest) {
		IntervalAction[] actions = new IntervalAction[rest.length + 1];
		actions[0] = first;
		System.arraycopy(rest, 0, actions, 1, rest.length);
		return new Sequence(actions);
	}

	@Override
	public void start(Node target) {
		mCurrent = -1;
		super.start(target);
	}

	/**
	 * Finishes (update(1), stop) every action whose end has passed, starts the next one, and
	 * updates the current one. The first action starts on the first update.
	 */
	@Override
	protected void apply(float t) {
		double time = t * (double) duration;
		double begin = 0;
		for (int i = 0; i < mCurrent; i++)
			begin += mActions[i].duration;
		while (true) {
			if (mCurrent < 0) {
				mCurrent = 0;
				mActions[0].start(getTarget());
			}
			IntervalAction action = mActions[mCurrent];
			double end = begin + action.duration;
			if (time < end || mCurrent == mActions.length - 1) {
				action.update(action.duration <= 0 ? 1 : (float) Math.min(1, (time - begin) / action.duration));
				return;
			}
			action.update(1);
			action.stop();
			if (!isRunning())
				return;
			mCurrent++;
			begin = end;
			mActions[mCurrent].start(getTarget());
		}
	}

	@Override
	protected void stopInner() {
		if (mCurrent >= 0)
			mActions[mCurrent].stop();
	}
}
