/*
 * Holds the name and time text views of one time zone row.
 */
package com.velravik.ipc;

import android.widget.TextView;

final class TimeZoneViewHolder {

	public TextView nameView;
	public TextView timeView;

	final TimeZoneActivity activity;

	TimeZoneViewHolder(TimeZoneActivity av) {
		activity = av;
	}

}
