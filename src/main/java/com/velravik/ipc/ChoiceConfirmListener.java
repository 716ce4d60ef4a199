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
		// Deletes by the index the choice listener last stored, not by this button's which.
		AppConfig.setPushMode(activity.retryCount);
	}

}
