/*
 * Keeps app-wide state in one Application object: a stack of open activities and a one-shot
 * key/value store that activities use to pass objects. Values set with putExtra are removed by
 * takeExtra, so each value is read once. finishAllButRoot and exit pop activities from the end of
 * the stack and finish them.
 */
package com.velravik.ipc;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 全局上下文，管理打开的Activity和临时保存的数据
 * 
 *
 */
public class App extends Application {
	
	/**
	 * Assigned in onCreate, so getInstance returns null before the application is created.
	 */
	private static App instance;
	
	/** 打开的Activity列表 */
	private LinkedList activityStack = new LinkedList();
	/** 临时保存的键值对，取出后即删除 */
	private Map pendingExtras = new HashMap();
	
	public static App getInstance() {
		return instance;
	}
	
	/**
	 * 取出并删除之前设置的某个键对应的值
	 */
	public final Object takeExtra(String key) {
		return pendingExtras.remove(key);
	}
	
	/**
	 * 让管理器保存指定的Activity
	 */
	public final void pushActivity(Activity activity) {
		activityStack.addLast(activity);
	}
	
	/**
	 * 往管理器保存一个键值对
	 */
	public final void putExtra(String key, Object value) {
		pendingExtras.put(key, value);
	}
	
	/**
	 * 获取当前打开的Activity数量
	 */
	public final int getActivityCount() {
		return activityStack.size();
	}

	/**
	 * 获取界面状态：当前打开的Activity数量，大于1表示已进入主界面
	 */
	public final int getState() {
		// Gives the same count as getActivityCount.
		return activityStack.size();
	}

	/**
	 * 从管理器移除指定的Activity
	 */
	public final void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}
	/**
	 * 关闭除根窗口外的窗口
	 */
	public final void finishAllButRoot() {
		// Pops from the newest end, so the first activity pushed is the one kept.
		while(activityStack.size() > 1) {
			Activity activity = (Activity)activityStack.removeLast();
			activity.finish();
		}
	}
	
	/**
	 * 关闭所有窗口，退出程序
	 */
	public final void exit() {
		while(activityStack.size() > 0) {
			Activity activity = (Activity)activityStack.removeLast();
			activity.finish();
		}
	}

	@Override
	public void onCreate() {
		com.velravik.ipc.file.AppConfig.init();
		
		// AppConfig.init runs before instance is set.
		instance = (App)getApplicationContext();
		super.onCreate();
	}
}
