/*
 * Dialog handler that passes its stored list position to CloudFileListActivity.deleteFile,
 * whatever button index arrives.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

	private final int position;

	final CloudFileListActivity activity;

	DeleteConfirmListener(CloudFileListActivity av, int pos) {
		activity = av;
		position = pos;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CloudFileListActivity.deleteFile(activity, position);
	}

}
