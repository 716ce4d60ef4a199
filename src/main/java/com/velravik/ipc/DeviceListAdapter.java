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

/**
 * Reads activity.devices live, so changes to that list appear after notifyDataSetChanged.
 */
final class DeviceListAdapter extends BaseAdapter {
	final CloudStorageDeviceApplyActivity activity;

	private DeviceListAdapter(CloudStorageDeviceApplyActivity cloudstoragedeviceapplyactivity) {
		super();
		activity = cloudstoragedeviceapplyactivity;
	}

	DeviceListAdapter(
			CloudStorageDeviceApplyActivity cloudstoragedeviceapplyactivity, byte b1) {
		this(cloudstoragedeviceapplyactivity);
	}

	public final int getCount() {
		return activity.devices.size();
	}

	public final Object getItem(int i) {
		return activity.devices.get(i);
	}

	public final long getItemId(int i) {
		// Ids are positions, so they shift whenever the list is re-sorted.
		return (long) i;
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		// Only a fresh row is inflated and given a holder. Recycled rows reuse the holder already
		// in their tag.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(0x7f03002d, null);
			DeviceViewHolder deviceviewholder = new DeviceViewHolder(activity, (byte)0);
			deviceviewholder.iconView = (ImageView) view
					.findViewById(0x7f0900d2);
			deviceviewholder.titleView = (TextView) view
					.findViewById(0x7f0900d3);
			deviceviewholder.serialView = (TextView) view
					.findViewById(0x7f0900d4);
			deviceviewholder.statusView = (TextView) view
					.findViewById(0x7f0900d5);
			view.setTag(deviceviewholder);
		}
		DeviceViewHolder deviceviewholder1 = (DeviceViewHolder) view.getTag();
		// Set on every bind because a recycled holder still carries its previous row's position.
		deviceviewholder1.position = i;
		Camera camera = (Camera) activity.devices.get(i);
		deviceviewholder1.serialView.setText(camera.sn);
		// A null or empty name falls back to the serial, so both lines then show the same text.
		if (TextUtils.isEmpty(camera.name)) {
			deviceviewholder1.titleView.setText(camera.sn);
		} else {
			deviceviewholder1.titleView.setText(camera.name);
		}
		Bitmap bitmap = ImageCache.loadBitmap(camera.sn);
		// Uses the default icon when no cached image exists for this serial.
		if (bitmap == null) {
			deviceviewholder1.iconView
					.setImageResource(0x7f02006b);
		} else {
			deviceviewholder1.iconView.setImageBitmap(bitmap);
		}
		if (!camera.open) {
			deviceviewholder1.statusView
					.setText(0x7f060236);
		} else {
			// Open devices get the formatted status with 0 as its argument.
			CharSequence charsequence = String.format((String) activity.getString(0x7f060237), 0);
			deviceviewholder1.statusView.setText(charsequence);
		}
		return view;
	}
}
