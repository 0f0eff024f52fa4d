/*
 * Stand-in for WiEngine's WYGLSurfaceView (no drawing, no sound): a plain focusable View that
 * attaches its context to the Director, reports its first size as the surface, ticks the
 * Director's clock from the main looper while the Director is resumed, and passes touches,
 * single taps and key presses to the Director.
 */
package com.wiyun.engine.opengl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.nodes.Director;

public class WYGLSurfaceView extends View implements Director.IDirectorLifecycleListener {
	private static final long FRAME_MILLIS = 16;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final GestureDetector mGestures;
	private boolean mSurfaceReady;
	private long mLastTick;

	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			Director.tick((now - mLastTick) / 1000f);
			mLastTick = now;
			mHandler.postDelayed(this, FRAME_MILLIS);
		}
	};

	public WYGLSurfaceView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		Director.getInstance().attachContext(context);
		Director.getInstance().addLifecycleListener(this);
		mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return Director.getInstance().dispatchSingleTapUp(e);
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		requestFocus();
		if (!mSurfaceReady && w > 0 && h > 0) {
			mSurfaceReady = true;
			Director.getInstance().surfaceChanged(w, h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Director.getInstance().dispatchTouch(event);
		mGestures.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return Director.getInstance().dispatchKeyDown(event);
	}

	private void stopTicking() {
		mHandler.removeCallbacks(mTicker);
	}

	@Override
	public void onDirectorResumed() {
		stopTicking();
		mLastTick = SystemClock.uptimeMillis();
		mHandler.postDelayed(mTicker, FRAME_MILLIS);
	}

	@Override
	public void onDirectorPaused() {
		stopTicking();
	}

	@Override
	public void onDirectorEnded() {
		stopTicking();
	}

	@Override
	public void onSurfaceCreated() {
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
	}

	@Override
	public void onSurfaceDestroyed() {
	}

	@Override
	public void onDirectorScreenCaptured(String path) {
	}
}
