/*
 * Dialog click handler that moves from CloudStorageApplyActivity to
 * CloudStorageDeviceApplyActivity, whichever button was pressed. It starts the new screen and then
 * finishes the current one, which takes it off the back stack.
 */
package com.velravik.ipc;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenDeviceApplyListener implements
		android.content.DialogInterface.OnClickListener {
	OpenDeviceApplyListener(CloudStorageApplyActivity applyActivity) {
		super();
		activity = applyActivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		Intent intent = new Intent(activity.context,
				CloudStorageDeviceApplyActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	final CloudStorageApplyActivity activity;
}
