/*
 * Stand-in for WiEngine's Animate (no drawing, no sound): plays an Animation's frame times and
 * reports frame changes and the end, once, to the animation's callback.
 */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Node;

public class Animate extends IntervalAction {
	private final Animation mAnimation;
	private int mFrame;
	private boolean mEnded;

	protected Animate(Animation animation) {
		super(animation.getDuration());
		mAnimation = animation;
	}

	public static Animate make(Animation animation) {
		return new Animate(animation);
	}

	@Override
	public void start(Node target) {
		mFrame = -1;
		mEnded = false;
		super.start(target);
	}

	@Override
	protected void apply(float t) {
		Animation.IAnimationCallback callback = mAnimation.getCallback();
		int frame = mAnimation.getFrameIndex(t * duration);
		if (frame != mFrame) {
			mFrame = frame;
			if (callback != null)
				callback.onAnimationFrameChanged(mAnimation.getPointer(), frame);
		}
		if (t >= 1 && !mEnded) {
			mEnded = true;
			if (callback != null)
				callback.onAnimationEnded(mAnimation.getPointer());
		}
	}
}
