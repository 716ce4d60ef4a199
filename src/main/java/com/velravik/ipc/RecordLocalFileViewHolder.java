/*
 * Holds a local recording row's two text views so recycled rows skip findViewById.
 */
package com.velravik.ipc;

import android.widget.TextView;

final class RecordLocalFileViewHolder {
	final RecordLocalFileAdapter adapter;
	TextView nameView;
	TextView timeView;
	
	RecordLocalFileViewHolder(RecordLocalFileAdapter adapter) {
		this.adapter = adapter;
	}
}
