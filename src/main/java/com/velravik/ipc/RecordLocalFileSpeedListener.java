/*
 * Dialog item handler that starts a RecordLocalFileSpeedTask with the chosen index. It passes the
 * same speed labels on so the task can show the selected one.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class RecordLocalFileSpeedListener implements DialogInterface.OnClickListener {
	final RecordLocalFileVideoPlayActivity activity;
	private final String[] speeds;
	
	RecordLocalFileSpeedListener(RecordLocalFileVideoPlayActivity activity, String[] speeds) {
		this.activity = activity;
		this.speeds = speeds;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new RecordLocalFileSpeedTask(this, which, this.speeds).execute();
	}
}
