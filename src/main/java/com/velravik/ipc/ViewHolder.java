/*
 * Holds one device row's views and its current list position; RemoteListAdapter fills it once per
 * inflated row and rewrites position on each getView.
 */
package com.velravik.ipc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

 public final class ViewHolder {
	 final RemoteListActivity activity;
	 public ViewHolder(RemoteListActivity activity) {
			this.activity = activity;
	}
	public TextView nameView;
	public TextView addressView;
	public TextView statusView;
	public ImageView thumbView;
	public int position;
	public ImageButton menuButton;
	public View clickArea;
}
