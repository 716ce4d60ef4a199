/*
 * Startup worker that waits three seconds, then points ServerApi.ss1Host at the loopback address
 * when the activity reports no internet, and runs AppConfig.init. It opens HelpActivity on the
 * first start and LoginActivity afterwards, passes on the isInternet flag, and finishes the
 * welcome activity.
 */
package com.velravik.ipc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.ServerApi;

final class WelcomeThread extends Thread {

	final WelcomeActivity activity;

	WelcomeThread(WelcomeActivity av) {
		activity = av;
	}

	@Override
	public final void run() {
		try {
			sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (!activity.isInternet) {
			ServerApi.ss1Host = "127.0.0.1";
		}

		AppConfig.init();

		SharedPreferences preferences = activity.getPreferences(Activity.MODE_PRIVATE);
		final Intent intent;
		// the help screens are shown on the first start only
		if (preferences.getBoolean("isFirst", true)) {
			intent = new Intent(activity.context, HelpActivity.class);

			final SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFirst", false);
			// commit writes synchronously, so the flag is stored before the next screen opens.
			editor.commit();
		} else {
			intent = new Intent(activity.context, LoginActivity.class);
		}

		intent.putExtra("isInternet", activity.isInternet);
		activity.startActivity(intent);
		activity.finish();
	}

}
