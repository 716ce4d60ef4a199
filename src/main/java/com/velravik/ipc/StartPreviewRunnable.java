package com.velravik.ipc;

final class StartPreviewRunnable
		implements Runnable
{
	final P2PLiveVideoActivity activity;

	StartPreviewRunnable(P2PLiveVideoActivity paramP2PLiveVideoActivity)
	{
		this.activity = paramP2PLiveVideoActivity;
	}

	public final void run()
	{
		// Starts the data check thread, which can be started only once per renderer.
		this.activity.liveRenderer.startDataCheck();
	}
}
