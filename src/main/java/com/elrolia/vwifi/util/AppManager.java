/*
 * Keeps a static stack of open activities behind one lazily created instance, so any screen can
 * close all of them at once.
 */
package com.elrolia.vwifi.util;

import java.util.Stack;

import android.app.Activity;
import android.content.Context;

/**
 * 界面栈：记录打开的界面，退出应用时全部关闭
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
			// The stack is created together with the instance, so getAppManager must run before
			// any add or remove.
			activityStack = new Stack<Activity>();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void finishAllActivity() {
		// Loops over a copy, so removals made while activities finish cannot break the iteration.
		for (Activity activity : activityStack.toArray(new Activity[0])) {
			activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * 退出应用
	 */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
