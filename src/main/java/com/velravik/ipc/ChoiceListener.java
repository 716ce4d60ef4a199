package com.velravik.ipc;

import android.content.DialogInterface;

final class ChoiceListener implements DialogInterface.OnClickListener {

	ChoiceListener(RemoteListActivity activity) {
		this.activity = activity;
	}

	final RemoteListActivity activity;
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only records the chosen index; the confirm button reads it from pushModeChoice.
		activity.pushModeChoice = which;
	}

}
