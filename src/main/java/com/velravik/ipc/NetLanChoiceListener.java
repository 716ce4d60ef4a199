package com.velravik.ipc;

import android.content.DialogInterface;

/**
 * Maps list position 0 to a static address and position 1 to DHCP. Other positions are ignored.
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
			activity.setStaticIp();
			return;
		}
		if(1 == i)
		{
			activity.setDhcpIp();
			return;
		} else
		{
			return;
		}
	}
}
