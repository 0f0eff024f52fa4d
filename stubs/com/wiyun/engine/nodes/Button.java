/*
 * Stand-in for WiEngine's Button (no drawing, no sound): it takes a touch that lands in its box
 * and calls its selector when the touch ends inside the box. Its size is the largest of its
 * state nodes' sizes.
 */
package com.wiyun.engine.nodes;

import android.view.MotionEvent;

import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.utils.TargetSelector;

public class Button extends Node {
	private final Node mNormal;
	private final TargetSelector mSelector;

	protected Button(Node normal, Node selected, Node disabled, Node focused, TargetSelector selector) {
		mNormal = normal;
		mSelector = selector;
		float width = 0, height = 0;
		for (Node state : new Node[] { normal, selected, disabled, focused }) {
			if (state != null) {
				width = Math.max(width, state.getWidth());
				height = Math.max(height, state.getHeight());
			}
		}
		setContentSize(width, height);
		setAnchor(0.5f, 0.5f);
		setTouchEnabled(true);
	}

	/** method names a public no-argument method of target. */
	public static Button make(Node normal, Node selected, Node disabled, Node focused, Object target, String method) {
		return new Button(normal, selected, disabled, focused, new TargetSelector(target, method, null));
	}

	public static Button make(Node normal, Node selected, Node disabled, Node focused, TargetSelector selector) {
		return new Button(normal, selected, disabled, focused, selector);
	}

	public Node getNormalState() {
		return mNormal;
	}

	/** The click scale only changes how the pressed button is drawn. */
	public void setClickScale(float scale) {
	}

	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		return true;
	}

	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		return true;
	}

	@Override
	public boolean wyTouchesEnded(MotionEvent event) {
		WYPoint p = Director.getInstance().convertToGL(event.getX(), event.getY());
		if (hitTest(p.x, p.y))
			mSelector.invoke();
		return true;
	}
}
