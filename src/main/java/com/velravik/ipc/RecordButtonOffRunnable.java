/*
 * Switches the live-video record button to its videotape_off drawable, so code off the UI thread
 * can post the change.
 */
package com.velravik.ipc;

/**
 * Sets the record button background; must run on the UI thread.
 */
final class RecordButtonOffRunnable
		implements Runnable
{
	final P2PLiveVideoActivity activity;

	RecordButtonOffRunnable(P2PLiveVideoActivity liveActivity)
	{
		this.activity = liveActivity;
	}

	public final void run()
	{
		this.activity.recordButton.setBackgroundResource(R.drawable.videotape_off);
	}
}
