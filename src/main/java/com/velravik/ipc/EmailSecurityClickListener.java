/*
 * Stores the chosen index of the encryption dialog in activity.encryptionType and shows its label:
 * 0 is none, 1 is SSL, 2 is TLS.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

/**
 * 加密方式对话框的选项监听器
 * 
 * @see android.content.DialogInterface.OnClickListener
 */
final class EmailSecurityClickListener implements
		DialogInterface.OnClickListener {

	final SettingParamsEmailActivity activity;

	EmailSecurityClickListener(final SettingParamsEmailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Indexes beyond 2 are still stored, but they leave the shown label unchanged.
		activity.encryptionType = which;
		if (which == 0) {
			activity.encryptionEdit.setText(R.string.encryption_none);
		} else if (1 == which) {
			activity.encryptionEdit.setText(R.string.encryption_ssl);
		} else if (2 == which) {
			activity.encryptionEdit.setText(R.string.encryption_tls);
		}
	}
}
