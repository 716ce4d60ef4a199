/*
 * Stores the chosen sensitivity list position on the sound alarm activity and shows the matching
 * name. SoundUpdateTask later sends this position unchanged.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class SoundSensitivityListener
	implements android.content.DialogInterface.OnClickListener
{

	final SettingAlarmSoundActivity activity;

	SoundSensitivityListener(SettingAlarmSoundActivity settingalarmsoundactivity)
	{
		super();
		activity = settingalarmsoundactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		activity.sensitivity = i;
		activity.sensitivityText.setText(activity.sensitivityNames[i]);
	}
}
