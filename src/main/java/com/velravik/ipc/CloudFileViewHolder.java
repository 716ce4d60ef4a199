/*
 * Keeps the four views of one cloud file row, so they are looked up once per inflated row.
 */
package com.velravik.ipc;

import android.widget.ImageView;
import android.widget.TextView;

final class CloudFileViewHolder {

	public ImageView thumbnail;
	public ImageView playIcon;
	public TextView nameView;
	public TextView sizeView;

	final CloudFileListActivity activity;

	CloudFileViewHolder(CloudFileListActivity av) {
		activity = av;
	}

}
