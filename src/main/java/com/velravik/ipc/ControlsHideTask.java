package com.velravik.ipc;

import java.util.TimerTask;

final class ControlsHideTask extends TimerTask
	{
		final P2PLiveVideoActivity activity;

		ControlsHideTask(P2PLiveVideoActivity liveActivity)
		{
			this.activity = liveActivity;
		}

		public final void run()
		{
			// Runs on the timer thread, so hiding goes through uiHandler; 8 is View.GONE.
			this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(160, 8, 0, this.activity.toolbarView));
		}
	}
