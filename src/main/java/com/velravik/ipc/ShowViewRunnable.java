package com.velravik.ipc;

final class ShowViewRunnable
		implements Runnable
{
	final P2PLiveVideoActivity activity;

	ShowViewRunnable(P2PLiveVideoActivity liveActivity)
	{
		this.activity = liveActivity;
	}

	public final void run()
	{
		// 0 is View.VISIBLE; must run on the UI thread.
		this.activity.loadingView.setVisibility(0);
	}
}
