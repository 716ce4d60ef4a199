/*
 * Shows the remote device's recordings, choosing between the activity's normal and event lists by
 * comparing recordType with normalType. Any other recordType selects the event list. Lists are
 * read from the activity on each call, and a null list counts as empty. Each row shows a record's
 * start time and its duration as mm:ss, through a RecordRemoteFileViewHolder kept as the row's
 * tag.
 */
package com.velravik.ipc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import spider.szc.JNI;

final class RecordRemoteFileAdapter extends BaseAdapter {
	final RecordRemoteFileListActivity activity;

	RecordRemoteFileAdapter(RecordRemoteFileListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		if (this.activity.recordType == this.activity.normalType) {
			if (this.activity.normalRecords != null) {
				return this.activity.normalRecords.size();
			}
			return 0;
		} else if (this.activity.eventRecords != null) {
			return this.activity.eventRecords.size();
		} else {
			return 0;
		}
	}

	@Override
	public final Object getItem(int position) {
		Object result = null;
		if (this.activity.recordType == this.activity.normalType) {
			// A missing list or an out-of-range position gives null instead of throwing.
			if (this.activity.normalRecords != null && position < this.activity.normalRecords.size()) {
				result = this.activity.normalRecords.get(position);
			}
		} else if (this.activity.eventRecords != null && position < this.activity.eventRecords.size()) {
			result = this.activity.eventRecords.get(position);
		}
		return result;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		JNI.SDCardRecord record;
		if (this.activity.recordType == this.activity.normalType) {
			// With no record for this position, the recycled view is handed back unchanged and
			// nothing is bound.
			if (this.activity.normalRecords == null || position >= this.activity.normalRecords.size()) {
				return convertView;
			}
			record = (JNI.SDCardRecord) this.activity.normalRecords.get(position);
		} else if (this.activity.eventRecords == null || position >= this.activity.eventRecords.size()) {
			return convertView;
		} else {
			record = (JNI.SDCardRecord) this.activity.eventRecords.get(position);
		}
		RecordRemoteFileViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.activity.context).inflate(R.layout.fragment_record_remote_list_item,
					null);
			viewHolder = new RecordRemoteFileViewHolder(this.activity, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RecordRemoteFileViewHolder) convertView.getTag();
		}
		viewHolder.startTimeView.setText(record.from.toString());
		// Minutes are not folded into hours: 3725 gives 62 and 5, shown as 62:05.
		int minutes = record.timeLen / 60;
		int seconds = record.timeLen % 60;
		viewHolder.durationView.setText(String.format("%02d:%02d", minutes, seconds));
		return convertView;
	}
}
