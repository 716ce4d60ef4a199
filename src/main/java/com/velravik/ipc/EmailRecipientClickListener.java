/*
 * Stores the chosen index of the authentication dialog in activity.authenticate and updates the
 * matching text field.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

/**
 * 身份认证方式对话框的选项监听器
 * 
 * @see android.content.DialogInterface.OnClickListener
 */
final class EmailRecipientClickListener implements
		DialogInterface.OnClickListener {

	final SettingParamsEmailActivity activity;

	EmailRecipientClickListener(final SettingParamsEmailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The index is stored even when it is neither 0 nor 1; in that case the shown label stays
		// as it was.
		activity.authenticate = which;
		if (which == 0) {
			activity.authenticateEdit.setText(R.string.authenticate_pop3);
		} else if (1 == which) {
			activity.authenticateEdit.setText(R.string.authenticate_login);
		}
	}
}
