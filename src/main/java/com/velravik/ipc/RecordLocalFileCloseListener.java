/*
 * Dialog button handler that finishes the open task's activity, whatever button was pressed.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class RecordLocalFileCloseListener implements DialogInterface.OnClickListener {
	final RecordLocalFileOpenTask task;
	
	RecordLocalFileCloseListener(RecordLocalFileOpenTask task) {
		this.task = task;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.task.activity.finish();
	}
}
