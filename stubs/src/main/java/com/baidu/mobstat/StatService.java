package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the Baidu statistics service: keeps its settings and the fragment being shown;
 * nothing is sent anywhere.
 */
public class StatService {
	static boolean debugOn;
	static int logSenderDelayed;
	static SendStrategyEnum strategy;
	static Fragment currentFragment;

	public static void setDebugOn(boolean on) {
		debugOn = on;
	}

	public static void setLogSenderDelayed(int seconds) {
		logSenderDelayed = seconds;
	}

	/**
	 * The interval is ignored here; Baidu's service uses it as the send period under
	 * SET_TIME_INTERVAL.
	 */
	public static void setSendLogStrategy(Context context, SendStrategyEnum sendStrategy, int interval) {
		strategy = sendStrategy;
	}

	public static void onResume(Fragment fragment) {
		currentFragment = fragment;
	}

	public static void onPause(Fragment fragment) {
		if (currentFragment == fragment) {
			currentFragment = null;
		}
	}
}
