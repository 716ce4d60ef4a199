/*
 * Starts the live renderer's frame watchdog when run, which can happen only once per renderer.
 */
package com.velravik.ipc;

final class StartPreviewRunnable
		implements Runnable
{
	final P2PLiveVideoActivity activity;

	StartPreviewRunnable(P2PLiveVideoActivity liveActivity)
	{
		this.activity = liveActivity;
	}

	public final void run()
	{
		this.activity.liveRenderer.startDataCheck();
	}
}
