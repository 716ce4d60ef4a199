/*
 * Caches the title, summary and action button of one cloud list row, so the adapter can rebind
 * recycled views without looking them up again.
 */
package com.velravik.ipc;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 云存储列表项视图Holder
 */
final class CloudItemHolder {

	final SettingParamsCloudActivity activity;
	public TextView titleView;
	public TextView summaryView;
	public Button actionButton;

	public CloudItemHolder(final SettingParamsCloudActivity activity,
			final View view) {
		super();
		this.activity = activity;
		if (view != null) {
			titleView = (TextView) view.findViewById(R.id.title);
			summaryView = (TextView) view.findViewById(R.id.summary);
			actionButton = (Button) view.findViewById(R.id.action_button);
		} else {
			// A null row view is rejected here rather than failing later at findViewById.
			throw new IllegalArgumentException(
					"ViewHolder construction method args can not be null!");
		}
	}
}
