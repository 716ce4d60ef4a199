/*
 * Supplies the rows of the cloud video list. Each row shows the file's name, its size text
 * followed by "MB", and a thumbnail, with the play icon hidden. Rows are reused through a
 * CloudFileViewHolder kept as the row's tag. The thumbnail view is tagged with the file's backup
 * name. A bitmap found in ImageCache under that name is shown at once; otherwise a placeholder is
 * set and a ThumbnailLoadTask is sent to the activity's executor to fetch the image.
 */
package com.velravik.ipc;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.ipc.cloud.model.CloudFile;
import com.velravik.ipc.file.ImageCache;

import java.util.List;

final class CloudFileAdapter extends BaseAdapter {

	private List<CloudFile> files;

	final CloudFileListActivity activity;

	public CloudFileAdapter(CloudFileListActivity av, List<CloudFile> list) {
		activity = av;
		files = list;
	}

	@Override
	public final int getCount() {
		return files.size();
	}

	@Override
	public final Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is only the position, so after a removal every later row's id shifts down by one.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CloudFileViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.cloud_file, null);
			holder = new CloudFileViewHolder(activity);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.playicon);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.sizeView = (TextView) convertView.findViewById(R.id.size);

			convertView.setTag(holder);
		} else {
			holder = (CloudFileViewHolder) convertView.getTag();
		}

		CloudFile file = files.get(position);
		holder.playIcon.setVisibility(View.INVISIBLE);
		holder.nameView.setText(file.getName());
		holder.sizeView.setText(new StringBuilder(String.valueOf(file.getSizeText())).append("MB").toString());
		Bitmap bitmap;
		bitmap = ImageCache.loadBitmap(file.getBackupName());
		// the tag lets the loader find this view once the thumbnail arrives
		holder.thumbnail.setTag(file.getBackupName());
		// Each bind that misses the cache queues its own download.
		if (bitmap == null) {
			holder.thumbnail.setImageResource(R.drawable.play_btn_noimg);
			activity.executor.submit(new ThumbnailLoadTask(this, file));
		} else {
			holder.thumbnail.setImageBitmap(bitmap);
		}

		return convertView;
	}

}
