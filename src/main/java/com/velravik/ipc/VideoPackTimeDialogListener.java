/*
 * On the dialog button, shows activity.packTime in packTimeText with the minutes unit string
 * appended directly, with no space. packTime is the 1-based value set by
 * VideoPackTimeSeekListener.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class VideoPackTimeDialogListener
	implements android.content.DialogInterface.OnClickListener
{

	final SettingAlarmVideoActivity activity;

	VideoPackTimeDialogListener(SettingAlarmVideoActivity settingalarmvideoactivity)
	{
		super();
		activity = settingalarmvideoactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		activity.packTimeText.setText((new StringBuilder(String.valueOf(activity.packTime))).append(activity.getString(R.string.setting_alarm_video_pack_min)).toString());
	}
}
