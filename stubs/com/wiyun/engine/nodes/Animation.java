/*
 * Stand-in for WiEngine's Animation (no drawing, no sound): a list of frame durations and the
 * callback that an Animate playing it reports to.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;

public class Animation extends BaseWYObject {
	public interface IAnimationCallback {
		void onAnimationFrameChanged(int animPointer, int index);

		void onAnimationEnded(int animPointer);
	}

	private final ArrayList<Float> mFrameDurations = new ArrayList<Float>();
	private IAnimationCallback mCallback;

	/** id and the default frame duration are not used: every frame is added with its own duration. */
	public Animation(int id, float frameDuration) {
	}

	public static Animation from(int pointer) {
		return (Animation) lookup(pointer);
	}

	/** Adds one frame of the given duration per rectangle. */
	public void addFrame(float duration, WYRect... rects) {
		for (int i = 0; i < rects.length; i++)
			mFrameDurations.add(duration);
	}

	public void setCallback(IAnimationCallback callback) {
		mCallback = callback;
	}

	public IAnimationCallback getCallback() {
		return mCallback;
	}

	public float getDuration() {
		float duration = 0;
		for (float d : mFrameDurations)
			duration += d;
		return duration;
	}

	/** The index of the frame shown at the given time since the start (the last one at the end). */
	public int getFrameIndex(float time) {
		float end = 0;
		for (int i = 0; i < mFrameDurations.size(); i++) {
			end += mFrameDurations.get(i);
			if (time < end)
				return i;
		}
		return mFrameDurations.size() - 1;
	}
}
