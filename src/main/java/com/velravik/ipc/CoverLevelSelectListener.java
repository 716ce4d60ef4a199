/*
 * Choice dialog handler that stores the picked index as the activity's sensitivity and shows its
 * label, so which must be a valid sensitivityLevels index.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class CoverLevelSelectListener implements
		DialogInterface.OnClickListener {

	CoverLevelSelectListener(SettingAlarmCoverActivity activity) {
		this.activity = activity;
	}
	final SettingAlarmCoverActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, final int which) {
		activity.sensitivity = which;
		activity.sensitivityText.setText(activity.sensitivityLevels[which]);
	}

}
