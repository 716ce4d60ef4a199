/*
 * Lists the activity's time zones, reading activity.timeZones on every call so the count and rows
 * follow that list directly. Each row shows the pair's value in one text view and its name in
 * another. Views are reused through a TimeZoneViewHolder kept as the row's tag.
 */
package com.velravik.ipc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velravik.ipc.file.NamePair;

final class TimeZoneAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	final TimeZoneActivity activity;

	TimeZoneAdapter(TimeZoneActivity av) {
		activity = av;
		inflater = av.getLayoutInflater();
	}

	@Override
	public final int getCount() {
		return activity.timeZones.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.timeZones.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TimeZoneViewHolder holder;
		if (convertView == null) {
			holder = new TimeZoneViewHolder(activity);
			convertView = inflater.inflate(R.layout.timezone, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.time_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.time_text);

			convertView.setTag(holder);
		} else {
			holder = (TimeZoneViewHolder) convertView.getTag();
		}

		NamePair pair = activity.timeZones.get(position);
		holder.timeView.setText(pair.getValue());
		// the first entry shows no name
		if (position == 0) {
			// The name is cleared rather than left alone, because a recycled row would otherwise
			// keep another entry's name.
			holder.nameView.setText("");
		} else {
			holder.nameView.setText(pair.getName());
		}
		return convertView;
	}

}
