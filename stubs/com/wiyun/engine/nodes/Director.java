/*
 * Stand-in for WiEngine's Director (no drawing, no sound): the attached context, the window
 * size, the scene stack with one pending change, the clock that runs schedules, timers and
 * actions, the lifecycle listeners, and key, touch and gesture dispatch to the running scene.
 */
package com.wiyun.engine.nodes;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResourceDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Director {
	public interface IDirectorLifecycleListener {
		void onSurfaceCreated();

		void onSurfaceChanged(int width, int height);

		void onSurfaceDestroyed();

		void onDirectorPaused();

		void onDirectorResumed();

		void onDirectorEnded();

		void onDirectorScreenCaptured(String path);
	}

	private static final int PUSH = 1, REPLACE = 2, POP = 3;

	private static Director sInstance;
	private static ResourceDecoder sDecoder;

	private final ArrayList<IDirectorLifecycleListener> mListeners = new ArrayList<IDirectorLifecycleListener>();
	private final ArrayList<Scene> mStack = new ArrayList<Scene>();
	private Scene mPendingScene;
	private int mPendingOp;
	private Context mContext;
	private int mBaseWidth, mBaseHeight, mViewWidth, mViewHeight;
	private Node mTouchOwner;

	public static Director getInstance() {
		if (sInstance == null)
			sInstance = new Director();
		return sInstance;
	}

	public void attachContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/** Kept only: this stand-in reads no packed resources. */
	public static void setResourceDecoder(ResourceDecoder decoder) {
		sDecoder = decoder;
	}

	public void addLifecycleListener(IDirectorLifecycleListener listener) {
		mListeners.add(listener);
	}

	/** Nothing is drawn, so there is no frame rate to show. */
	public void setDisplayFPS(boolean show) {
	}

	/** The base size is always scaled to the view; the mode only matters for drawing. */
	public void setScaleMode(int mode) {
	}

	public void setBaseSize(int width, int height) {
		mBaseWidth = width;
		mBaseHeight = height;
	}

	/** The base size once it is set, else the view size. */
	public WYSize getWindowSize() {
		if (mBaseWidth > 0)
			return new WYSize(mBaseWidth, mBaseHeight);
		return new WYSize(mViewWidth, mViewHeight);
	}

	/** Converts a view point (origin top left) to the base size with its origin bottom left. */
	public WYPoint convertToGL(float x, float y) {
		WYSize size = getWindowSize();
		float sx = mViewWidth > 0 ? size.width / mViewWidth : 1;
		float sy = mViewHeight > 0 ? size.height / mViewHeight : 1;
		return new WYPoint(x * sx, size.height - y * sy);
	}

	/** The view has its size: tells the listeners that the surface was created and sized. */
	public void surfaceChanged(int width, int height) {
		mViewWidth = width;
		mViewHeight = height;
		for (IDirectorLifecycleListener l : new ArrayList<IDirectorLifecycleListener>(mListeners))
			l.onSurfaceCreated();
		for (IDirectorLifecycleListener l : new ArrayList<IDirectorLifecycleListener>(mListeners))
			l.onSurfaceChanged(width, height);
	}

	public void pause() {
		for (IDirectorLifecycleListener l : new ArrayList<IDirectorLifecycleListener>(mListeners))
			l.onDirectorPaused();
	}

	public void resume() {
		for (IDirectorLifecycleListener l : new ArrayList<IDirectorLifecycleListener>(mListeners))
			l.onDirectorResumed();
	}

	/** Drops every scene, action, schedule and timer and the listeners, after telling them. */
	public void end() {
		for (Scene scene : mStack) {
			if (scene.isRunning())
				scene.exit();
			scene.cleanup();
		}
		mStack.clear();
		mPendingScene = null;
		mPendingOp = 0;
		mTouchOwner = null;
		Node.purge();
		Scheduler.getInstance().purge();
		for (IDirectorLifecycleListener l : new ArrayList<IDirectorLifecycleListener>(mListeners))
			l.onDirectorEnded();
		mListeners.clear();
	}

	public Scene getRunningScene() {
		return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
	}

	/** Starts the first scene, if none runs yet. */
	public void runWithScene(Scene scene) {
		if (!mStack.isEmpty() || mPendingScene != null)
			return;
		mStack.add(scene);
		scene.enter();
	}

	public void pushScene(Scene scene) {
		setPending(scene, PUSH);
	}

	public void replaceScene(Scene scene) {
		setPending(scene, REPLACE);
	}

	/** Goes back to the scene below; with only one scene the Director ends. */
	public void popScene() {
		if (mStack.size() <= 1)
			end();
		else
			setPending(null, POP);
	}

	/** The change takes effect at the start of the next frame; while one waits, others are ignored. */
	private void setPending(Scene scene, int op) {
		if (mPendingOp != 0)
			return;
		mPendingScene = scene;
		mPendingOp = op;
	}

	private void applyPending() {
		int op = mPendingOp;
		Scene next = mPendingScene;
		mPendingOp = 0;
		mPendingScene = null;
		if (op == 0)
			return;
		Scene top = getRunningScene();
		mTouchOwner = null;
		if (top != null) {
			top.exit();
			if (op != PUSH) {
				top.cleanup();
				mStack.remove(mStack.size() - 1);
			}
		}
		if (op != POP)
			mStack.add(next);
		getRunningScene().enter();
	}

	/**
	 * One frame of dt seconds: the pending scene change, then the node schedules, the global
	 * timers and the actions. The app's view calls it from the main looper; tests may call it.
	 */
	public static void tick(float dt) {
		getInstance().applyPending();
		Node.runSchedules(dt);
		Scheduler.getInstance().runTimers(dt);
		Node.stepActions(dt);
	}

	/** The enabled, visible nodes of the running scene in dispatch order. */
	private ArrayList<Node> receivers(int kind) {
		ArrayList<Node> nodes = new ArrayList<Node>();
		Scene top = getRunningScene();
		if (top != null)
			collect(top, kind, nodes);
		Collections.sort(nodes, new Comparator<Node>() {
			@Override
			public int compare(Node a, Node b) {
				if (kind == 0 && a.touchPriority != b.touchPriority)
					return b.touchPriority - a.touchPriority;
				return b.inputOrder - a.inputOrder;
			}
		});
		return nodes;
	}

	private void collect(Node node, int kind, ArrayList<Node> out) {
		if (!node.isVisible() || !node.isRunning())
			return;
		if (kind == 0 ? node.touchEnabled : kind == 1 ? node.keyEnabled : node.gestureEnabled)
			out.add(node);
		for (Node child : node.getChildren())
			collect(child, kind, out);
	}

	/** Offers a key press to the key-enabled nodes, most recently enabled first. */
	public boolean dispatchKeyDown(KeyEvent event) {
		for (Node node : receivers(1))
			if (node.wyKeyDown(event))
				return true;
		return false;
	}

	/**
	 * A touch goes down to the first touch-enabled node (higher priority first, then the most
	 * recently enabled) that it hits and that takes it; that node gets its moves and its end.
	 */
	public boolean dispatchTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouchOwner = null;
			WYPoint p = convertToGL(event.getX(), event.getY());
			for (Node node : receivers(0)) {
				if ((node.hasNoSize() || node.hitTest(p.x, p.y)) && node.wyTouchesBegan(event)) {
					mTouchOwner = node;
					return true;
				}
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			return mTouchOwner != null && mTouchOwner.wyTouchesMoved(event);
		case MotionEvent.ACTION_UP:
			Node owner = mTouchOwner;
			mTouchOwner = null;
			return owner != null && owner.wyTouchesEnded(event);
		case MotionEvent.ACTION_CANCEL:
			mTouchOwner = null;
			return false;
		default:
			return false;
		}
	}

	/** Offers a single tap to the gesture-enabled nodes, most recently enabled first. */
	public boolean dispatchSingleTapUp(MotionEvent event) {
		for (Node node : receivers(2))
			if (node.onSingleTapUp(event))
				return true;
		return false;
	}
}
