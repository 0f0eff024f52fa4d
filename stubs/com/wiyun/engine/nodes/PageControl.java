/*
 * Stand-in for WiEngine's PageControl (no drawing, no sound): page i sits at
 * (i - current) * (window width + spacing); the control takes every touch that reaches it and
 * turns the page on a horizontal drag of more than a quarter of the window width.
 */
package com.wiyun.engine.nodes;

import android.view.MotionEvent;

import java.util.ArrayList;

public class PageControl extends Node {
	public interface IPageControlCallback {
		void onPageChanged(int currentPage, int oldPage);

		void onPageClicked(int page, int childIndex);

		void onPagePositionChanged(int page, int position, float positionOffset);
	}

	private final ArrayList<Node> mPages = new ArrayList<Node>();
	private IPageControlCallback mCallback;
	private float mSpacing;
	private int mCurrent;
	private float mDownX;

	protected PageControl() {
		setTouchEnabled(true);
	}

	public static PageControl make() {
		return new PageControl();
	}

	public void setCallback(IPageControlCallback callback) {
		mCallback = callback;
	}

	public void setPageSpacing(float spacing) {
		mSpacing = spacing;
		layoutPages();
	}

	public void setInitialPage(int page) {
		mCurrent = page;
		layoutPages();
	}

	public void addPage(Node page) {
		mPages.add(page);
		addChild(page);
		layoutPages();
	}

	/** The indicator's dots are not drawn. */
	public void setPageIndicator(DotPageIndicator indicator) {
	}

	public void gotoPage(int page) {
		int old = mCurrent;
		mCurrent = page;
		layoutPages();
		if (mCallback != null && old != page)
			mCallback.onPageChanged(page, old);
	}

	private void layoutPages() {
		float width = Director.getInstance().getWindowSize().width;
		for (int i = 0; i < mPages.size(); i++)
			mPages.get(i).setPosition((i - mCurrent) * (width + mSpacing), 0);
	}

	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		mDownX = event.getX();
		return true;
	}

	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		return true;
	}

	@Override
	public boolean wyTouchesEnded(MotionEvent event) {
		float dx = Director.getInstance().convertToGL(event.getX(), 0).x - Director.getInstance().convertToGL(mDownX, 0).x;
		float width = Director.getInstance().getWindowSize().width;
		if (dx < -width / 4 && mCurrent < mPages.size() - 1)
			gotoPage(mCurrent + 1);
		else if (dx > width / 4 && mCurrent > 0)
			gotoPage(mCurrent - 1);
		return true;
	}
}
