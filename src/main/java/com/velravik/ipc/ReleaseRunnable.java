package com.velravik.ipc;

final class ReleaseRunnable
		implements Runnable
{
	final P2PLiveVideoActivity activity;

	ReleaseRunnable(P2PLiveVideoActivity paramP2PLiveVideoActivity)
	{
		this.activity = paramP2PLiveVideoActivity;
	}

	public final void run()
	{
		// Posted wrapper for connectDevice, which also ends StopPlaybackRunnable.
		P2PLiveVideoActivity.connectDevice(this.activity);
	}
}
