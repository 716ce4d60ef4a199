/*
 * Holds a P2PLiveVideoActivity and hands it to the static connectDevice each time it runs; it
 * keeps no state of its own.
 */
package com.velravik.ipc;

final class ConnectDeviceRunnable
		implements Runnable
{
	final P2PLiveVideoActivity activity;

	ConnectDeviceRunnable(P2PLiveVideoActivity liveActivity)
	{
		this.activity = liveActivity;
	}

	public final void run()
	{
		// Posted wrapper for connectDevice, which also ends ReconnectRunnable.
		P2PLiveVideoActivity.connectDevice(this.activity);
	}
}
