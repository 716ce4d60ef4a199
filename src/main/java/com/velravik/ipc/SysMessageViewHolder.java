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
	public TextView sizeView;

	public SysMessageViewHolder(MessageActivity messageActivity, View paramView)
	{
		this.activity = messageActivity;
		this.titleView = ((TextView)paramView.findViewById(2131296496));
		this.dateView = ((TextView)paramView.findViewById(2131296495));
		this.sizeView = ((TextView)paramView.findViewById(2131296497));
	}
}
