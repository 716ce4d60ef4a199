/*
 * Shows the activity's services list in the cloud service ListView, one CloudItem per row, and
 * reuses row views through the CloudItemHolder kept in each view's tag.
 */
package com.velravik.ipc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 云存储列表视图适配器
 * 
 * @see android.widget.BaseAdapter
 */
final class CloudListAdapter extends BaseAdapter {

	final SettingParamsCloudActivity activity;

	private CloudListAdapter(final SettingParamsCloudActivity activity) {
		super();
		this.activity = activity;
	}

	CloudListAdapter(SettingParamsCloudActivity activity, byte b) {
		this(activity);
	}

	@Override
	public final int getCount() {
		return activity.services.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.services.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CloudItemHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_cloud, null);
			holder = new CloudItemHolder(activity, convertView);
			convertView.setTag(holder);
		} else {
			holder = (CloudItemHolder) convertView.getTag();
		}
		CloudItem item = (CloudItem) activity.services.get(position);
		holder.titleView.setText(item.title);
		holder.summaryView.setText(item.summary);
		// The button reads enabled only for the row whose cloudId equals the camera's serverType,
		// and only while camera.open is true. With serverType 2 and open false, every row reads
		// disabled.
		if (item.cloudId == holder.activity.camera.serverType && holder.activity.camera.open) { 
			holder.actionButton.setText(R.string.cloud_enabled);
		} else {
			holder.actionButton.setText(R.string.cloud_disabled);
		}
		return convertView;
	}
}
