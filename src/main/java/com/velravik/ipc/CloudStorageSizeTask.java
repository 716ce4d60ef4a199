/*
 * Runs on activity.executor to fetch one device's used space under "/ch_0". It caches the value as
 * megabyte text in usedSpaceTexts, then posts a CloudStorageSizeUpdater to the UI thread to show
 * it.
 */
package com.velravik.ipc;

import android.widget.TextView;

import com.velravik.ipc.push2.Camera;

import java.text.DecimalFormat;

final class CloudStorageSizeTask implements Runnable {
	private final Camera item;
	private final int index;
	final CloudStorageAdapter adapter;
	
	CloudStorageSizeTask(final CloudStorageAdapter adapter, final Camera item, int index) {
		this.adapter = adapter;
		this.item = item;
		this.index = index;
	}
	
	@Override
	public final void run() {
		long space = adapter.activity.cloudFileApi.getSpace(item.storageToken, "/ch_0");
		// Bytes are divided by 1024 twice to get megabytes. "#.00" drops a leading zero, e.g.
		// 524288 bytes formats as ".50", so "0" is prefixed to give "0.50".
		String spaceText = new DecimalFormat("#.00").format(space / 1024.0 / 1024.0);
		if (spaceText.startsWith(".")) {
			spaceText = "0" + spaceText;
		}
		adapter.activity.usedSpaceTexts[index] = spaceText;
		// The row is found by its token tag. If that row is off screen the view is null, and the
		// cached text is used at the next bind instead.
		final TextView sizeText = (TextView) adapter.activity.listView.findViewWithTag(item.storageToken);
		adapter.activity.runOnUiThread(new CloudStorageSizeUpdater(this, sizeText, index));
	}
}
