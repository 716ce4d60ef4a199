package com.velravik.ipc;

import android.content.DialogInterface;

/**
 * Ties one option's string resource to a click. Any other value does nothing.
 */
final class InitChoiceListener
	implements android.content.DialogInterface.OnClickListener
{

	final SettingInitActivity activity;
	/**
	 * Compared against string resource ids, not list positions.
	 */
	private final int choice;

	InitChoiceListener(SettingInitActivity settinginitactivity, int i)
	{
		super();
		activity = settinginitactivity;
		choice = i;
	}

	// Maps the chosen option's string resource to the init mode 0, 1 or 2
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		if(choice == 0x7f0601ea)
			activity.startInitTask(0);
		else
		if(choice == 0x7f0601ec)
			activity.startInitTask(1);
		else
		if(choice == 0x7f0601e8)
			activity.startInitTask(2);
	}
}
