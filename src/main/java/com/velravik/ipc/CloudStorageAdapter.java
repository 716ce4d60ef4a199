/*
 * Fills CloudStorageActivity's list with one row per entry of activity.devices, and each entry is
 * cast to Camera. Rows are recycled through a CloudStorageItemHolder kept in the view's tag. A
 * device's storage size is fetched off the UI thread by a CloudStorageSizeTask on
 * activity.executor. The result is cached in activity.usedSpaceTexts and written into the row
 * found by its storageToken tag.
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

final class CloudStorageAdapter extends BaseAdapter {
    
	final CloudStorageActivity activity;
	
	CloudStorageAdapter(final CloudStorageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		// Reads devices live, so devices must not be null while this adapter is set.
		// CloudStorageLoadTask installs it only for a non-empty list.
		return activity.devices.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.devices.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id, so ids change whenever devices changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CloudStorageItemHolder holder;
		// A new row is inflated and its views are looked up once. A recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_cloud_storage, null);
			holder = new CloudStorageItemHolder(this.activity);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.dev_thumbnail);
			holder.nameText = (TextView) convertView.findViewById(R.id.cam_name_text);
			holder.serialText = (TextView) convertView.findViewById(R.id.cam_uid_text);
			holder.usedSpaceText = (TextView) convertView.findViewById(R.id.record_size_text);
			convertView.setTag(holder);
	    } else {
	    	holder = (CloudStorageItemHolder) convertView.getTag();
	    }
		holder.position = position;
		Camera entry = (Camera) activity.devices.get(position);
		holder.serialText.setText(entry.sn);
		// A null or empty name falls back to the serial, so the title is never blank.
		if (TextUtils.isEmpty(entry.name)) {
			holder.nameText.setText(entry.sn);
		} else {
			holder.nameText.setText(entry.name);
		}
		// With no cached bitmap for this serial, the default camera drawable is shown.
		Bitmap thumb = ImageCache.loadBitmap(entry.sn);
		if (thumb == null) {
			holder.thumbnail.setImageResource(R.drawable.camera);
		} else {
			holder.thumbnail.setImageBitmap(thumb);
		}
		// CloudStorageSizeTask later finds this row with findViewWithTag on this token. Setting
		// the tag on every bind keeps a recycled row pointing at its current device.
		holder.usedSpaceText.setTag(entry.storageToken);
		// usedSpaceTexts[position] caches the size text. The "0" placeholder stops a rebind from
		// submitting a second fetch, so "0 MB" shows until it finishes. The array must be at least
		// devices.size() long.
		if (TextUtils.isEmpty(activity.usedSpaceTexts[position])) {
			activity.usedSpaceTexts[position] = "0";
			activity.executor.submit(new CloudStorageSizeTask(this, entry, position));
		} else {
			holder.usedSpaceText.setText(activity.getString(R.string.cloud_storage) + activity.usedSpaceTexts[position] + " MB");
		}
		return convertView;
	}
}
