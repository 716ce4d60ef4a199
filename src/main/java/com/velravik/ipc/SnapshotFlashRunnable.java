/*
 * Holds a P2PLiveVideoActivity and on each run hands it and its flashView to the static blinkView;
 * it keeps no other state.
 */
package com.velravik.ipc;

/**
 * Wraps the flashView blink so it can be posted or scheduled.
 */
final class SnapshotFlashRunnable
		implements Runnable
{
	final P2PLiveVideoActivity activity;

	SnapshotFlashRunnable(P2PLiveVideoActivity liveActivity)
	{
		this.activity = liveActivity;
	}

	public final void run()
	{
		P2PLiveVideoActivity.blinkView(this.activity, this.activity.flashView);
	}
}
