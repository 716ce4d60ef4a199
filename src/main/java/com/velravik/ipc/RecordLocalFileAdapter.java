/*
 * Backs the list of local recordings with the adapter's own list of RecordFileEntry items and
 * shows each item's file name and a duration text. Items change only through addItem, removeItem
 * and clear, and none of them notifies the view, so callers must call notifyDataSetChanged
 * afterwards. getView reuses recycled rows through a RecordLocalFileViewHolder kept as each row's
 * tag.
 */
package com.velravik.ipc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

final class RecordLocalFileAdapter extends BaseAdapter {
	final RecordLocalFileListActivity activity;
	ArrayList items;
	private LayoutInflater inflater;

	public RecordLocalFileAdapter(RecordLocalFileListActivity activity, Context context) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList();
	}

	public final void clear() {
		items.clear();
	}

	public final void removeItem(int index) {
		// Removes by position, so an index outside the list throws IndexOutOfBoundsException.
		items.remove(index);
	}

	public final void addItem(RecordFileEntry item) {
		items.add(item);
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RecordLocalFileViewHolder viewHolder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.fragment_record_list_item, null);
			viewHolder = new RecordLocalFileViewHolder(this);
			// The file name goes into the view with id path and the duration into the one with id
			// size.
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.path);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.size);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RecordLocalFileViewHolder) convertView.getTag();
		}

		RecordFileEntry fileEntry = (RecordFileEntry) getItem(position);
		viewHolder.nameView.setText(fileEntry.fileName);
		// A negative totalLength shows the unknown-duration text. Zero or more is split into
		// minutes and seconds: 125 gives 2 and 5, shown as 02:05. %02d only pads, so 6000 shows as
		// 100:00.
		if (fileEntry.totalLength >= 0) {
			int minutes = fileEntry.totalLength / 60;
			int seconds = fileEntry.totalLength % 60;
			viewHolder.timeView.setText(activity.getString(R.string.duration) + "："
					+ String.format("%02d:%02d", minutes, seconds));
		} else {
			viewHolder.timeView.setText(activity.getString(R.string.unknown_duration));
		}
		return convertView;
	}
}
