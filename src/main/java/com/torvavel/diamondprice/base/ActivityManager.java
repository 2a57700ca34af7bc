/*
 * Tracks live activities in one shared stack, so a screen can close every other screen at once.
 */
package com.torvavel.diamondprice.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理
 */
public class ActivityManager {
	private static ActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * Lazily creates the single instance; synchronized so two threads cannot each create one.
	 */
	public static synchronized ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	// 入栈
	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	// 出栈
	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	// 关闭除指定类以外的所有Activity
	public void popAllActivityExceptOne(Class<?> cls) {
		// Iterates over a copy so removing from the stack inside the loop is allowed. Only the
		// exact class is kept, so subclasses of cls are finished too.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass() != cls) {
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}
}
