package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent: keeps the settings it is given and records page starts
 * and ends locally; nothing is sent anywhere.
 */
public class MobclickAgent {
	static boolean activityDurationTrack = true;
	static String currentPage;

	public static void openActivityDurationTrack(boolean track) {
		activityDurationTrack = track;
	}

	/**
	 * Empty here; Umeng's agent fetches the online parameters from its servers.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	public static void onPageStart(String page) {
		currentPage = page;
	}

	public static void onPageEnd(String page) {
		if (page != null && page.equals(currentPage)) {
			currentPage = null;
		}
	}
}
