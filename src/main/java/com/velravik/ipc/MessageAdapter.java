/*
 * List adapter that shows the activity's sysMessages as rows of title, send time and content. A
 * row is inflated only when no view is recycled, and a SysMessageViewHolder is stored as its tag,
 * so recycled views reuse the text views already looked up. Count and items read sysMessages on
 * every call, and the item id is just the position.
 */
package com.velravik.ipc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velravik.ipc.push2.MessageInfo;

final class MessageAdapter extends BaseAdapter
{
	final MessageActivity activity;
	private LayoutInflater inflater;

	private MessageAdapter(MessageActivity messageActivity)
	{
		this.activity = messageActivity;
		this.inflater = messageActivity.getLayoutInflater();
	}

	/**
	 * The byte parameter is not used; it only selects this constructor.
	 */
	MessageAdapter(MessageActivity messageActivity, byte paramByte)
	{
		this(messageActivity);
	}

	public final int getCount()
	{
		return this.activity.sysMessages.size();
	}

	public final Object getItem(int paramInt)
	{
		return this.activity.sysMessages.get(paramInt);
	}

	public final long getItemId(int paramInt)
	{
		return paramInt;
	}

	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
	{
		SysMessageViewHolder rowHolder;
		if (paramView == null)
		{
			paramView = this.inflater.inflate(R.layout.list_item_message_system, null);
			rowHolder = new SysMessageViewHolder(this.activity, paramView);
			paramView.setTag(rowHolder);
		}
		else
		{
			rowHolder = (SysMessageViewHolder)paramView.getTag();
		}
		MessageInfo messageInfo = (MessageInfo)this.activity.sysMessages.get(paramInt);
		rowHolder.titleView.setText(messageInfo.title);
		rowHolder.dateView.setText(messageInfo.sendTime);
		rowHolder.contentView.setText(messageInfo.content);
		return paramView;
	}
}
