/*
 * Stores the chosen level list position on the I/O alarm activity and shows the matching name, so
 * levelNames needs an entry for every list item.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class IoLevelListener
	implements android.content.DialogInterface.OnClickListener
{

	final SettingAlarmIOActivity activity;

	IoLevelListener(SettingAlarmIOActivity settingalarmioactivity)
	{
		super();
		activity = settingalarmioactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		activity.levelIndex = i;
		activity.levelText.setText(activity.levelNames[i]);
	}
}
