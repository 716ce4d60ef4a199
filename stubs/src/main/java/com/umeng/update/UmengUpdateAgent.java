package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update checker: it keeps its settings, and every check finds no update
 * (the result is UpdateStatus.No), so no dialog is ever shown.
 */
public class UmengUpdateAgent {
	static boolean updateOnlyWifi = true;
	static boolean deltaUpdate;
	static boolean updateAutoPopup = true;
	static int updateUIStyle = UpdateStatus.STYLE_DIALOG;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setDeltaUpdate(boolean delta) {
		deltaUpdate = delta;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateUIStyle(int style) {
		updateUIStyle = style;
	}

	/**
	 * Umeng's agent queries its update server here; this returns at once.
	 */
	public static void update(Context context) {
		check();
	}

	public static void silentUpdate(Context context) {
		check();
	}

	public static void forceUpdate(Context context) {
		check();
	}

	/** Finds no update: there is nothing to show. */
	private static void check() {
	}
}
