package com.velravik.ipc;

/**
 * Wraps the backButton call so it can be posted or scheduled.
 */
final class SnapshotFlashRunnable
		implements Runnable
{
	final P2PLiveVideoActivity activity;

	SnapshotFlashRunnable(P2PLiveVideoActivity paramP2PLiveVideoActivity)
	{
		this.activity = paramP2PLiveVideoActivity;
	}

	public final void run()
	{
		P2PLiveVideoActivity.blinkView(this.activity, this.activity.backButton);
	}
}
