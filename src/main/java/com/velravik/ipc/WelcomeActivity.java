/*
 * Startup screen. It configures the Umeng and Baidu analytics libraries with their logging off,
 * then starts a WelcomeThread with this activity.
 */
package com.velravik.ipc;

import android.os.Bundle;
import android.view.Window;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;

/**
 * 程序启动页面对应的Activity
 * */
public class WelcomeActivity extends BaseActivity {
	/** 日志输出TAG **/
	private final String logTag = WelcomeActivity.class.getSimpleName();

	/**
	 * volatile so that a write from one thread is seen by the others.
	 */
	volatile boolean isInternet = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);

		// 关闭页面时间统计
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(context);
		Log.LOG = false;
		// 设置为false,是百度统计关闭log
		StatService.setDebugOn(false);
		StatService.setLogSenderDelayed(3);
		// Baidu logs are sent under the APP_START strategy, after the delay set on the line above.
		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1);
		new WelcomeThread(this).start();
	}
}
