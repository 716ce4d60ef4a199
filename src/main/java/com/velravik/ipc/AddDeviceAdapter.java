/*
 * Lists the activity's devices in a list view, one row per entry, showing each entry's sn. It
 * reads the activity's devices list on every call, so that list must not change without the view
 * being notified.
 */
package com.velravik.ipc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velravik.ipc.push2.Camera;

final class AddDeviceAdapter extends BaseAdapter {
	final AddDeviceActivity activity;

	AddDeviceAdapter(AddDeviceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return this.activity.devices.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.devices.get(position);
	}

	@Override
	public final long getItemId(int id) {
		return id;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView != null) {
			// A recycled row already carries its TextView as the tag set when it was first
			// inflated, so no second lookup is needed.
			textView = (TextView) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(this.activity.context).inflate(R.layout.fragment_device_list_item, null);
			textView = (TextView) convertView.findViewById(R.id.sn);
			convertView.setTag(textView);
		}
		// Each element is cast to Camera, so any other type in devices throws ClassCastException
		// here.
		textView.setText(((Camera) this.activity.devices.get(position)).sn);
		return convertView;
	}
}
