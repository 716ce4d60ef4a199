/*
 * Caches one device row's child views and position, so DeviceListAdapter.getView can refill a
 * recycled row without looking up its views again.
 */
package com.velravik.ipc;

import android.widget.ImageView;
import android.widget.TextView;

final class DeviceViewHolder {
	public ImageView iconView;
	public int position;
	public TextView serialView;
	public TextView statusView;
	public TextView titleView;

	final CloudStorageDeviceApplyActivity activity;
	
	DeviceViewHolder(CloudStorageDeviceApplyActivity applyActivity) {
		super();
		activity= applyActivity;
	}
}
