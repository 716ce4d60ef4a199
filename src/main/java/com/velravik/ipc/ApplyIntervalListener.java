/*
 * Dialog button handler that copies the activity's stored interval into its interval text when
 * clicked.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class ApplyIntervalListener implements
		DialogInterface.OnClickListener {

	ApplyIntervalListener(SettingAlarmCaptureActivity activity) {
		this.activity = activity;
	}
	final SettingAlarmCaptureActivity activity;
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// An interval of 5 shows as "5", a space, then the localized seconds string.
		activity.intervalText.setText(new StringBuilder(String.valueOf(activity.interval)).append(" ").append(activity.getString(R.string.second)).toString());
	}
}
