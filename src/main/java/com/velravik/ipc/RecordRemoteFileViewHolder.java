/*
 * Looks up a remote recording row's start-time and duration text views once, when the row is
 * inflated, so the adapter can rebind recycled rows without searching the view tree again.
 */
package com.velravik.ipc;

import android.view.View;
import android.widget.TextView;

final class RecordRemoteFileViewHolder {
	final RecordRemoteFileListActivity activity;
	TextView startTimeView;
	TextView durationView;
	
	public RecordRemoteFileViewHolder(RecordRemoteFileListActivity activity, View convertView) {
		this.activity = activity;
		this.startTimeView = (TextView) convertView.findViewById(R.id.start_time);
		this.durationView = (TextView) convertView.findViewById(R.id.duration);
	}
}
