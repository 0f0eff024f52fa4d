/*
 * Stand-in for WiEngine's Timer (no drawing, no sound): a selector fired each time the
 * interval has passed, while it is scheduled with the Scheduler.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.utils.TargetSelector;

public class Timer extends BaseWYObject {
	final TargetSelector selector;
	final float interval;
	double elapsed;

	public Timer(TargetSelector selector, float interval) {
		this.selector = selector;
		this.interval = interval;
	}
}
