/*
 * On the dialog button, writes activity.linkPtzValue into linkPtzText, so the label shows the last
 * seek position committed by IoPtzSeekListener.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class IoPtzDialogListener
	implements android.content.DialogInterface.OnClickListener
{

	final SettingAlarmIOActivity activity;

	IoPtzDialogListener(SettingAlarmIOActivity settingalarmioactivity)
	{
		super();
		activity = settingalarmioactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		activity.linkPtzText.setText((new StringBuilder(String.valueOf(activity.linkPtzValue))).toString());
	}
}
