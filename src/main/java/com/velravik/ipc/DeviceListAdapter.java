/*
 * Adapts the activity's devices list to list-view rows, one Camera per row. getCount and getItem
 * read activity.devices on every call, so changes to that list show up after notifyDataSetChanged.
 * getView fills each row with the device's serial, its title, a cached bitmap and a status text
 * chosen by the open flag.
 */
package com.velravik.ipc;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.ipc.file.ImageCache;
import com.velravik.ipc.push2.Camera;

final class DeviceListAdapter extends BaseAdapter {
	final CloudStorageDeviceApplyActivity activity;

	DeviceListAdapter(CloudStorageDeviceApplyActivity applyActivity) {
		super();
		activity = applyActivity;
	}

	public final int getCount() {
		return activity.devices.size();
	}

	public final Object getItem(int i) {
		return activity.devices.get(i);
	}

	public final long getItemId(int i) {
		return i;
	}

	public final View getView(int i, View view, ViewGroup parentGroup) {
		// Rows are recycled. Only when no old row is passed in is a new one inflated, with its
		// four child views cached in a DeviceViewHolder stored as the tag. Reused rows keep their
		// holder and only get new data.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(0x7f03002d, null);
			DeviceViewHolder newHolder = new DeviceViewHolder(activity);
			newHolder.iconView = (ImageView) view
					.findViewById(0x7f0900d2);
			newHolder.titleView = (TextView) view
					.findViewById(0x7f0900d3);
			newHolder.serialView = (TextView) view
					.findViewById(0x7f0900d4);
			newHolder.statusView = (TextView) view
					.findViewById(0x7f0900d5);
			view.setTag(newHolder);
		}
		DeviceViewHolder rowHolder = (DeviceViewHolder) view.getTag();
		rowHolder.position = i;
		Camera camera = (Camera) activity.devices.get(i);
		rowHolder.serialView.setText(camera.sn);
		// A device with a null or empty name shows its serial as the title as well, so the serial
		// appears twice.
		if (TextUtils.isEmpty(camera.name)) {
			rowHolder.titleView.setText(camera.sn);
		} else {
			rowHolder.titleView.setText(camera.name);
		}
		Bitmap bitmap = ImageCache.loadBitmap(camera.sn);
		// When ImageCache has no bitmap for the serial, the row falls back to a default drawable
		// resource.
		if (bitmap == null) {
			rowHolder.iconView
					.setImageResource(0x7f02006b);
		} else {
			rowHolder.iconView.setImageBitmap(bitmap);
		}
		// Closed devices show a fixed status string. Open ones show a format string filled with
		// the number 0.
		if (!camera.open) {
			rowHolder.statusView
					.setText(0x7f060236);
		} else {
			CharSequence openStatusText = String.format(activity.getString(0x7f060237), 0);
			rowHolder.statusView.setText(openStatusText);
		}
		return view;
	}
}
