/*
 * Stand-in for WiEngine's Node (no drawing, no sound): the node tree with its running flag,
 * position, anchor, size, scale and visibility, the per-node schedules and the action list,
 * and the input callbacks that the Director dispatches.
 */
package com.wiyun.engine.nodes;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

public class Node extends BaseWYObject {
	/** Actions of all nodes, in the order they were run; stepped by {@link #stepActions}. */
	private static final ArrayList<Action> sActions = new ArrayList<Action>();
	/** Node schedules, in the order they were made; fired by {@link #runSchedules}. */
	private static final ArrayList<Schedule> sSchedules = new ArrayList<Schedule>();
	/** Order stamp for input dispatch: the node enabled last goes first. */
	private static int sInputOrder;

	private static class Schedule {
		Node node;
		TargetSelector selector;
		boolean once;
		float delay;
		double elapsed;
	}

	private Node mParent;
	private final ArrayList<Node> mChildren = new ArrayList<Node>();
	private boolean mRunning;
	private float mX, mY, mWidth, mHeight, mRotation;
	private float mAnchorX, mAnchorY;
	private float mScaleX = 1, mScaleY = 1;
	private boolean mVisible = true;
	private int mTag = -1;
	boolean touchEnabled, keyEnabled, gestureEnabled;
	int touchPriority;
	int inputOrder;

	public void addChild(Node child) {
		addChild(child, 0);
	}

	/** The z order only decides drawing, which this stand-in does not do. */
	public void addChild(Node child, int z) {
		child.mParent = this;
		mChildren.add(child);
		if (mRunning)
			child.enter();
	}

	public void removeChild(Node child, boolean cleanup) {
		if (!mChildren.remove(child))
			return;
		if (child.mRunning)
			child.exit();
		if (cleanup)
			child.cleanup();
		child.mParent = null;
	}

	public Node getParent() {
		return mParent;
	}

	/** A copy of the children list, in the order they were added. */
	public ArrayList<Node> getChildren() {
		return new ArrayList<Node>(mChildren);
	}

	public boolean isRunning() {
		return mRunning;
	}

	void enter() {
		mRunning = true;
		for (Node child : getChildren())
			child.enter();
	}

	void exit() {
		mRunning = false;
		for (Node child : getChildren())
			child.exit();
	}

	/** Stops the actions and drops the schedules of this node and its subtree. */
	void cleanup() {
		stopAllActions();
		for (Schedule s : new ArrayList<Schedule>(sSchedules))
			if (s.node == this)
				sSchedules.remove(s);
		for (Node child : getChildren())
			child.cleanup();
	}

	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
	}

	public float getPositionX() {
		return mX;
	}

	public float getPositionY() {
		return mY;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setContentSize(float width, float height) {
		mWidth = width;
		mHeight = height;
	}

	public void setAnchor(float x, float y) {
		mAnchorX = x;
		mAnchorY = y;
	}

	public float getAnchorX() {
		return mAnchorX;
	}

	public float getAnchorY() {
		return mAnchorY;
	}

	public float getScale() {
		return mScaleX;
	}

	public void setScale(float scale) {
		mScaleX = scale;
		mScaleY = scale;
	}

	public void setRotation(float rotation) {
		mRotation = rotation;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public int getTag() {
		return mTag;
	}

	public void setTag(int tag) {
		mTag = tag;
	}

	/** World x of this node's bottom-left corner; children are placed relative to it. */
	private float originX() {
		float parentX = mParent == null ? 0 : mParent.originX();
		return parentX + mX - mAnchorX * mWidth * mScaleX;
	}

	private float originY() {
		float parentY = mParent == null ? 0 : mParent.originY();
		return parentY + mY - mAnchorY * mHeight * mScaleY;
	}

	/** Whether the world point (GL coordinates) lies in this node's box. */
	public boolean hitTest(float x, float y) {
		float left = originX(), bottom = originY();
		return x >= left && x < left + mWidth * mScaleX && y >= bottom && y < bottom + mHeight * mScaleY;
	}

	/** True for a node of no size, which takes part in touch dispatch everywhere. */
	boolean hasNoSize() {
		return mWidth * mScaleX <= 0 || mHeight * mScaleY <= 0;
	}

	public void runAction(Action action) {
		sActions.add(action);
		action.start(this);
	}

	public void stopAllActions() {
		for (Action action : new ArrayList<Action>(sActions)) {
			if (action.getTarget() == this && sActions.remove(action))
				action.stop();
		}
	}

	/** Steps the actions of running nodes; actions run during this call start with the next one. */
	static void stepActions(float dt) {
		for (Action action : new ArrayList<Action>(sActions)) {
			if (!sActions.contains(action) || !action.getTarget().mRunning)
				continue;
			action.step(dt);
			if (action.isDone() && sActions.remove(action))
				action.stop();
		}
	}

	/** Calls the selector every frame while this node runs, with the frame time as first argument. */
	public void schedule(TargetSelector selector) {
		Schedule s = new Schedule();
		s.node = this;
		s.selector = selector;
		sSchedules.add(s);
	}

	/** Calls the selector once, after the node has run for the delay. */
	public void scheduleOnce(TargetSelector selector, float delay) {
		Schedule s = new Schedule();
		s.node = this;
		s.selector = selector;
		s.once = true;
		s.delay = delay;
		sSchedules.add(s);
	}

	static void runSchedules(float dt) {
		for (Schedule s : new ArrayList<Schedule>(sSchedules)) {
			if (!sSchedules.contains(s) || !s.node.mRunning)
				continue;
			s.elapsed += dt;
			if (s.once) {
				if (s.elapsed < s.delay)
					continue;
				sSchedules.remove(s);
				s.selector.setDelta((float) s.elapsed);
			} else {
				s.selector.setDelta(dt);
			}
			s.selector.invoke();
		}
	}

	/** Drops every action and schedule (the Director has ended). */
	static void purge() {
		sActions.clear();
		sSchedules.clear();
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
		if (enabled)
			inputOrder = ++sInputOrder;
	}

	public void setKeyEnabled(boolean enabled) {
		keyEnabled = enabled;
		if (enabled)
			inputOrder = ++sInputOrder;
	}

	public void setGestureEnabled(boolean enabled) {
		gestureEnabled = enabled;
		if (enabled)
			inputOrder = ++sInputOrder;
	}

	public void setTouchPriority(int priority) {
		touchPriority = priority;
	}

	public boolean wyKeyDown(KeyEvent event) {
		return false;
	}

	public boolean wyTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}
}
