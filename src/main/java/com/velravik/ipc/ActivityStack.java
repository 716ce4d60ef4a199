/*
 * Keeps one process-wide map from a name to an activity object, so a later screen can fetch and
 * close an earlier one; all three methods lock on the class.
 */
package com.velravik.ipc;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字保存打开的Activity，后面的页面可以关闭前面的页面
 */
public class ActivityStack {
	private static final Map<String, Object> activities = new HashMap<String, Object>();

	/**
	 * 以指定的名字保存Activity，同名的被替换
	 */
	public static synchronized void put(String key, Object activity) {
		activities.put(key, activity);
	}

	/**
	 * 取出指定名字的Activity，没有时返回null
	 */
	public static synchronized Object get(String key) {
		return activities.get(key);
	}

	/**
	 * 移除指定名字的Activity
	 */
	public static synchronized void remove(String key) {
		activities.remove(key);
	}
}
