/*
 * Applies UI updates posted by background threads on the thread that owns this Handler, keyed by
 * the message's what code. arg1 carries a visibility, string resource, drawable or progress value,
 * and obj the view it applies to. A toast uses obj as text when it is present and otherwise arg1
 * as a string resource.
 */
package com.velravik.ipc;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

final class PlayerHandler extends Handler
{
	final P2PLiveVideoActivity activity;

	PlayerHandler(P2PLiveVideoActivity liveActivity)
	{
		this.activity = liveActivity;
	}

	public final void handleMessage(Message uiMessage)
	{
		switch (uiMessage.what)
		{
		case P2PLiveVideoActivity.MSG_VISIBILITY:
			((View)uiMessage.obj).setVisibility(uiMessage.arg1);
			break;
		case P2PLiveVideoActivity.MSG_TOAST:
			if (uiMessage.obj == null)
			{
				Toast.makeText(this.activity.context, uiMessage.arg1, Toast.LENGTH_SHORT).show();
				break;
			}
			Toast.makeText(this.activity.context, (String)uiMessage.obj, Toast.LENGTH_SHORT).show();
			break;
		case P2PLiveVideoActivity.MSG_STATUS:
			((TextView)uiMessage.obj).setText(uiMessage.arg1);
			break;
		case P2PLiveVideoActivity.MSG_ICON:
			((View)uiMessage.obj).setBackgroundResource(uiMessage.arg1);
			break;
		case P2PLiveVideoActivity.MSG_PROGRESS:
			((SeekBar)uiMessage.obj).setProgress(uiMessage.arg1);
			break;
		default:
			break;
		}
		super.handleMessage(uiMessage);
	}
}
