package com.velravik.ipc;

import android.content.DialogInterface;

import com.velravik.ipc.file.AppConfig;

final class ChoiceConfirmListener implements DialogInterface.OnClickListener {

	ChoiceConfirmListener(RemoteListActivity activity) {
		this.activity = activity;
	}

	final RemoteListActivity activity;
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Stores the push mode the choice listener last recorded, not this button's which.
		AppConfig.setPushMode(activity.pushModeChoice);
	}

}
