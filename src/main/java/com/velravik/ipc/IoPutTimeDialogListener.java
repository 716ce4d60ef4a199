/*
 * On the dialog button, shows activity.putTime, a space and the seconds unit string in
 * putTimeText. putTime is the 1-based value committed by IoPutTimeSeekListener.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class IoPutTimeDialogListener
	implements android.content.DialogInterface.OnClickListener
{

	final SettingAlarmIOActivity activity;

	IoPutTimeDialogListener(SettingAlarmIOActivity settingalarmioactivity)
	{
		super();
		activity = settingalarmioactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		activity.putTimeText.setText((new StringBuilder(String.valueOf(activity.putTime))).append(" ").append(activity.getString(R.string.setting_alarm_io_interval_sec)).toString());
	}
}
