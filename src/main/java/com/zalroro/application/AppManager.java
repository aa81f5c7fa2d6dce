/*
 * Process-wide registry of open activities. BaseActivity adds and removes each screen, and callers
 * use it to finish every screen of one class or all screens.
 */
package com.zalroro.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 管理：所有打开的页面入栈，便于按类关闭或全部关闭
 */
public class AppManager {
	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 关闭该类的所有页面
	 */
	public void finishActivity(Class<?> cls) {
		// Loops over a copy because the loop removes from the stack; only an exact class match is
		// finished, not subclasses of cls.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}

	/**
	 * 关闭所有页面
	 */
	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		// Cleared here too, because finish() leads to removeActivity only later, when onDestroy
		// runs.
		activityStack.clear();
	}
}
