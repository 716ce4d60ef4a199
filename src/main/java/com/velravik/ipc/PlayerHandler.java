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

	PlayerHandler(P2PLiveVideoActivity paramP2PLiveVideoActivity)
	{
		this.activity = paramP2PLiveVideoActivity;
	}

	public final void handleMessage(Message paramMessage)
	{
		switch (paramMessage.what)
		{
		case 160:
			((View)paramMessage.obj).setVisibility(paramMessage.arg1);
			break;
		case 161:
			// With no string in obj, arg1 is used as a string resource id.
			if (paramMessage.obj == null)
			{
				Toast.makeText(this.activity.context, paramMessage.arg1, 0).show();
				break;
			}
			Toast.makeText(this.activity.context, (String)paramMessage.obj, 0).show();
			break;
		case 162:
			((TextView)paramMessage.obj).setText(paramMessage.arg1);
			break;
		case 163:
			((View)paramMessage.obj).setBackgroundResource(paramMessage.arg1);
			break;
		case 164:
			((SeekBar)paramMessage.obj).setProgress(paramMessage.arg1);
			break;
		default:
			break;
		}
		super.handleMessage(paramMessage);
	}
}
