/*
 * Holds the views of one cloud storage row and the position it was last bound to.
 * CloudStorageAdapter uses it to rebind a recycled row without looking the views up again.
 */
package com.velravik.ipc;

import android.widget.ImageView;
import android.widget.TextView;

final class CloudStorageItemHolder {
	
	public ImageView thumbnail;
	public TextView nameText;
	public TextView serialText;
	public TextView usedSpaceText;
	public int position;
	final CloudStorageActivity activity;

	CloudStorageItemHolder(final CloudStorageActivity activity) {
		this.activity = activity;
	}
}
