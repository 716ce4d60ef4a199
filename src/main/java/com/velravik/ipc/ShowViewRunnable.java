/*
 * Shows the activity's loadingView when run, undoing HideViewRunnable, which sets it GONE.
 */
package com.velravik.ipc;

import android.view.View;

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
		// Must run on the UI thread.
		this.activity.loadingView.setVisibility(View.VISIBLE);
	}
}
