/*
 * Row holder for MessageActivity's system message list: the constructor looks up the title, time
 * and content text views of one inflated row once, and callers then write into the public fields
 * directly.
 */
package com.velravik.ipc;

import android.view.View;
import android.widget.TextView;

/**
 * Caches the three text views of one message row so recycled rows skip findViewById.
 */
final class SysMessageViewHolder
{
	final MessageActivity activity;
	public TextView titleView;
	public TextView dateView;
	public TextView contentView;

	public SysMessageViewHolder(MessageActivity messageActivity, View view)
	{
		this.activity = messageActivity;
		this.titleView = (TextView)view.findViewById(R.id.tv_list_item_message_system_title);
		this.dateView = (TextView)view.findViewById(R.id.tv_list_item_message_system_time);
		this.contentView = (TextView)view.findViewById(R.id.tv_list_item_message_system_contant);
	}
}
