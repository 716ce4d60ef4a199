/*
 * Stores the chosen put-type list position on the I/O alarm activity and shows its name from
 * putTypeNames, which must cover every list item.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class IoPutTypeListener
	implements android.content.DialogInterface.OnClickListener
{

	final SettingAlarmIOActivity activity;

	IoPutTypeListener(SettingAlarmIOActivity settingalarmioactivity)
	{
		super();
		activity = settingalarmioactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		activity.putTypeIndex = i;
		activity.putTypeText.setText(activity.putTypeNames[i]);
	}
}
