/*
 * Stand-in for WiEngine's BaseWYObject (no drawing, no sound). Every engine object gets a
 * pointer that is never 0 and never reused; the from* lookups of the subclasses find the same
 * instance again through it.
 */
package com.wiyun.engine;

import java.util.HashMap;

public abstract class BaseWYObject {
	private static final HashMap<Integer, BaseWYObject> sObjects = new HashMap<Integer, BaseWYObject>();
	private static int sNextPointer = 1;

	private final int mPointer;
	private String mName;

	protected BaseWYObject() {
		mPointer = sNextPointer++;
		sObjects.put(mPointer, this);
	}

	/** The object registered under the pointer, or null for 0 or an unknown pointer. */
	protected static BaseWYObject lookup(int pointer) {
		return sObjects.get(pointer);
	}

	public int getPointer() {
		return mPointer;
	}

	public BaseWYObject autoRelease() {
		return this;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}
}
