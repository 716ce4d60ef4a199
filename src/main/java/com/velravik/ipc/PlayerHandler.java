package com.velravik.ipc;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Applies UI changes posted from worker threads: what picks the action, arg1 carries the value and
 * obj the target.
 */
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
		case 160:
			((View)uiMessage.obj).setVisibility(uiMessage.arg1);
			break;
		case 161:
			// With no string in obj, arg1 is used as a string resource id.
			if (uiMessage.obj == null)
			{
				Toast.makeText(this.activity.context, uiMessage.arg1, 0).show();
				break;
			}
			Toast.makeText(this.activity.context, (String)uiMessage.obj, 0).show();
			break;
		case 162:
			((TextView)uiMessage.obj).setText(uiMessage.arg1);
			break;
		case 163:
			((View)uiMessage.obj).setBackgroundResource(uiMessage.arg1);
			break;
		case 164:
			((SeekBar)uiMessage.obj).setProgress(uiMessage.arg1);
			break;
		default:
			break;
		}
		super.handleMessage(uiMessage);
	}
}
