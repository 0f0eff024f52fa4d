/*
 * Stand-in for WiEngine's Action (no drawing, no sound): start, update and stop of an action on
 * a target node, reported to the Callback with the action's pointer. Node runs the actions.
 */
package com.wiyun.engine.actions;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.nodes.Node;

public abstract class Action extends BaseWYObject {
	public interface Callback {
		void onStart(int actionPointer);

		void onStop(int actionPointer);

		void onUpdate(int actionPointer, float t);
	}

	private Callback mCallback;
	private int mTag = -1;
	private Node mTarget;
	private boolean mRunning;

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public int getTag() {
		return mTag;
	}

	public void setTag(int tag) {
		mTag = tag;
	}

	public Node getTarget() {
		return mTarget;
	}

	protected boolean isRunning() {
		return mRunning;
	}

	public void start(Node target) {
		mTarget = target;
		mRunning = true;
		if (mCallback != null)
			mCallback.onStart(getPointer());
	}

	/** Advances the action by dt seconds. */
	public abstract void step(float dt);

	public abstract boolean isDone();

	/** Applies progress t (0 to 1) to the target. */
	public void update(float t) {
		apply(t);
		if (mCallback != null)
			mCallback.onUpdate(getPointer(), t);
	}

	protected void apply(float t) {
	}

	/** Stops a running action: its wrapped actions first, then the onStop callback. */
	public void stop() {
		if (!mRunning)
			return;
		mRunning = false;
		stopInner();
		if (mCallback != null)
			mCallback.onStop(getPointer());
	}

	protected void stopInner() {
	}
}
