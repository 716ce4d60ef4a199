package com.velravik.ipc;

import android.view.View;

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
			// Runs on the timer thread, so hiding goes through uiHandler.
			this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(P2PLiveVideoActivity.MSG_VISIBILITY, View.GONE, 0, this.activity.toolbarView));
		}
	}
