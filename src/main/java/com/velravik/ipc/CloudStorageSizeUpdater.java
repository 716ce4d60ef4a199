/*
 * Runs on the UI thread and writes one device's cached size into its row as the cloud_storage
 * label, the number and " MB".
 */
package com.velravik.ipc;

import android.widget.TextView;

final class CloudStorageSizeUpdater implements Runnable {
	private final TextView sizeView;
	private final int index;
	final CloudStorageSizeTask sizeTask;
	
	CloudStorageSizeUpdater(final CloudStorageSizeTask sizeTask, final TextView sizeView, final int index) {
		this.sizeTask = sizeTask;
		this.sizeView = sizeView;
		this.index = index;
	}
	
	@Override
	public final void run() {
		// A null view means the row was not found when the fetch finished, so only the cached text
		// remains.
		if (sizeView != null) {
			sizeView.setText(sizeTask.adapter.activity.getString(R.string.cloud_storage) + sizeTask.adapter.activity.usedSpaceTexts[index] + " MB");
		}
	}
}
