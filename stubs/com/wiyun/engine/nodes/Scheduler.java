/*
 * Stand-in for WiEngine's Scheduler (no drawing, no sound): global timers that run on the
 * Director's clock whatever scene is shown.
 */
package com.wiyun.engine.nodes;

import java.util.ArrayList;

public class Scheduler {
	private static Scheduler sInstance;

	private final ArrayList<Timer> mTimers = new ArrayList<Timer>();

	public static Scheduler getInstance() {
		if (sInstance == null)
			sInstance = new Scheduler();
		return sInstance;
	}

	public void schedule(Timer timer) {
		if (!mTimers.contains(timer)) {
			timer.elapsed = 0;
			mTimers.add(timer);
		}
	}

	/** Removing a timer that is not scheduled, or null, does nothing. */
	public void unschedule(Timer timer) {
		mTimers.remove(timer);
	}

	/** Fires each timer whose interval has passed since its last firing. */
	void runTimers(float dt) {
		for (Timer timer : new ArrayList<Timer>(mTimers)) {
			if (!mTimers.contains(timer))
				continue;
			timer.elapsed += dt;
			if (timer.elapsed >= timer.interval) {
				timer.selector.setDelta((float) timer.elapsed);
				timer.elapsed -= timer.interval;
				timer.selector.invoke();
			}
		}
	}

	void purge() {
		mTimers.clear();
	}
}
