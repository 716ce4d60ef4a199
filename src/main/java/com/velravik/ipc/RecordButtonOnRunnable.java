/*
 * Switches the live-video record button to its videotape_on drawable, so code off the UI thread
 * can post the change.
 */
package com.velravik.ipc;

/**
 * Sets the record button background; must run on the UI thread.
 */
final class RecordButtonOnRunnable
		implements Runnable
{
	final P2PLiveVideoActivity activity;

	RecordButtonOnRunnable(P2PLiveVideoActivity liveActivity)
	{
		this.activity = liveActivity;
	}

	public final void run()
	{
		this.activity.recordButton.setBackgroundResource(R.drawable.videotape_on);
	}
}
