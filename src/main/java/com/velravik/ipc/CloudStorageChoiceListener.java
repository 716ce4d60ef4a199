/*
 * Handles a choice in a two-item dialog of CloudStorageActivity. Index 0 opens
 * CloudStorageApplyActivity and index 1 opens CloudStorageDeviceApplyActivity.
 */
package com.velravik.ipc;

import android.content.DialogInterface;
import android.content.Intent;

final class CloudStorageChoiceListener implements
		DialogInterface.OnClickListener {
	final CloudStorageActivity activity;

	CloudStorageChoiceListener(CloudStorageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any other value of which, such as the negative codes of dialog buttons, starts nothing.
		if (which == 0) {
			Intent intent = new Intent(activity.context,
					CloudStorageApplyActivity.class);
			activity.startActivity(intent);
		} else if (1 == which) {
			Intent intent = new Intent(activity.context,
					CloudStorageDeviceApplyActivity.class);
			activity.startActivity(intent);
		}
	}
}
