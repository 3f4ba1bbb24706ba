/*
 * Keeps one lazily created registry of activities. Each screen registers itself in onCreate
 * through addActivity, and exit walks the list and finishes every activity that is not already
 * finishing.
 */
package com.jaltevex;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，退出时全部关闭。
 */
public class ExitAppliation {

	private static ExitAppliation instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	private ExitAppliation() {
	}

	public static synchronized ExitAppliation getInstance() {
		if (instance == null) {
			instance = new ExitAppliation();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有页面，退出程序。
	 */
	public void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
