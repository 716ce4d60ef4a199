/*
 * Dialog button listener that starts the settings reset task for the option it was built with,
 * ignoring the clicked button index.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class InitChoiceListener
	implements android.content.DialogInterface.OnClickListener
{

	final SettingInitActivity activity;
	private final int choice;

	InitChoiceListener(SettingInitActivity settinginitactivity, int i)
	{
		super();
		activity = settinginitactivity;
		// choice holds a string resource id, and a value that matches none of the three hints
		// makes onClick do nothing.
		choice = i;
	}

	// Maps the chosen option's string resource to the init mode 0, 1 or 2
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		if(choice == R.string.setting_init_reboot_hint)
			activity.startInitTask(0);
		else
		if(choice == R.string.setting_init_default_hint)
			activity.startInitTask(1);
		else
		if(choice == R.string.setting_init_sdcard_format_hint)
			activity.startInitTask(2);
	}
}
