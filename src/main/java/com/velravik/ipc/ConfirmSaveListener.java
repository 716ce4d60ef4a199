/*
 * Dialog button handler that keeps the user name and password given at construction and passes
 * both to the activity's saveAccount on click, whatever button index arrives.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class ConfirmSaveListener implements	DialogInterface.OnClickListener {

	
	ConfirmSaveListener(SettingAccountActivity settingAccountActivity,
			String userName, String password) {
		super();
		this.activity = settingAccountActivity;
		this.userName = userName;
		this.password = password;
	}

	final SettingAccountActivity activity;
	private final String userName;
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.saveAccount(userName,password);		
	}
	private final String password;
}
