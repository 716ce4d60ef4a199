/*
 * Sends a single zoom command over JNI.ptzControl when the pinch change goes past 10 in either
 * direction. zoomInSent and zoomOutSent let each direction send only once, until the opposite
 * direction or TouchUpRunnable clears the flag. Example: a delta of 15 sends code 125 once, a
 * later -15 sends 127, and a delta of 5 sends nothing.
 */
package com.velravik.ipc;

import android.util.Log;

import spider.szc.JNI;

final class ZoomRunnable
		implements Runnable
{
	final P2PLiveVideoActivity activity;
	private final double zoomDelta;

	ZoomRunnable(P2PLiveVideoActivity liveActivity, double pinchDelta)
	{
		this.activity = liveActivity;
		this.zoomDelta = pinchDelta;
	}

	public final void run()
	{
		if ((this.zoomDelta > 10.0D) && (!this.activity.zoomInSent))
		{
			this.activity.zoomInSent = true;
			this.activity.zoomOutSent = false;
			JNI.ptzControl(this.activity.camera.connect, 125, 0, 0);
			Log.d(P2PLiveVideoActivity.TAG, "zoomIn:" + this.zoomDelta);
		}
		else if ((this.zoomDelta < -10.0D) && (!this.activity.zoomOutSent))
		{
			this.activity.zoomOutSent = true;
			this.activity.zoomInSent = false;
			JNI.ptzControl(this.activity.camera.connect, 127, 0, 0);
			Log.d(P2PLiveVideoActivity.TAG, "zoomOut:" + this.zoomDelta);
		}
	}
}
