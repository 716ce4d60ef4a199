package com.velravik.ipc;

import android.content.DialogInterface;

/**
 * Maps list position 0 to DHCP and position 1 to a static address. Other positions are ignored.
 */
final class NetLanChoiceListener
	implements android.content.DialogInterface.OnClickListener
{

	final SettingNetLanActivity activity;

	NetLanChoiceListener(SettingNetLanActivity settingnetlanactivity)
	{
		super();
		activity = settingnetlanactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		if(i == 0)
		{
			SettingNetLanActivity.selectDhcp(activity);
			return;
		}
		if(1 == i)
		{
			SettingNetLanActivity.selectStatic(activity);
			return;
		} else
		{
			return;
		}
	}
}
