/*
 * Base for the app's screens: onCreate caches the App singleton and the support fragment manager
 * and registers the activity with App, and onDestroy unregisters it before the superclass tears
 * down.
 */
package com.velravik.ipc;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * 所有页面的基类：保存上下文、日志TAG和全局App，并让App管理打开的Activity
 */
public class BaseActivity extends FragmentActivity {
	/** 日志输出TAG */
	protected String tag = getClass().getSimpleName();
	/** 当前页面的上下文 */
	protected Context context = this;
	/** 全局上下文，也保存页面之间传递的数据 */
	protected App app;
	protected FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = App.getInstance();
		fragmentManager = getSupportFragmentManager();
		// With no App instance the activity is simply not tracked, and onDestroy makes the same
		// check.
		if (app != null) {
			app.pushActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		if (app != null) {
			app.removeActivity(this);
		}
		super.onDestroy();
	}
}
