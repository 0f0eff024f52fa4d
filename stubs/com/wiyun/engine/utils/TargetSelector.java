/*
 * Stand-in for WiEngine's TargetSelector (no drawing, no sound): calls a public method of the
 * target by its name, "name" or "name(type,...)", with the stored arguments. A method that does
 * not exist is logged and not called.
 */
package com.wiyun.engine.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TargetSelector {
	private static final String TAG = "TargetSelector";

	private final Object mTarget;
	private final String mSelector;
	private final Object[] mArgs;

	public TargetSelector(Object target, String selector, Object[] args) {
		mTarget = target;
		mSelector = selector;
		mArgs = args == null ? new Object[0] : args;
	}

	/** Replaces the first argument with the frame or timer time, as schedules do. */
	public void setDelta(float delta) {
		if (mArgs.length > 0)
			mArgs[0] = delta;
	}

	public void invoke() {
		int open = mSelector.indexOf('(');
		String name = open < 0 ? mSelector : mSelector.substring(0, open);
		String list = open < 0 ? "" : mSelector.substring(open + 1, mSelector.lastIndexOf(')')).trim();
		String[] types = list.isEmpty() ? new String[0] : list.split(",");
		Method method;
		try {
			Class<?>[] classes = new Class<?>[types.length];
			for (int i = 0; i < types.length; i++)
				classes[i] = typeClass(types[i].trim());
			method = mTarget.getClass().getMethod(name, classes);
		} catch (ClassNotFoundException | NoSuchMethodException e) {
			Log.w(TAG, "no method " + mSelector + " in " + mTarget.getClass().getName());
			return;
		}
		try {
			method.invoke(mTarget, mArgs);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Class<?> typeClass(String type) throws ClassNotFoundException {
		switch (type) {
		case "int":
			return int.class;
		case "float":
			return float.class;
		case "boolean":
			return boolean.class;
		case "long":
			return long.class;
		case "double":
			return double.class;
		case "String":
			return String.class;
		default:
			return Class.forName(type);
		}
	}
}
