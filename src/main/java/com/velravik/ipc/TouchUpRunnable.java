package com.velravik.ipc;

import android.util.Log;

import spider.szc.JNI;

final class TouchUpRunnable
		implements Runnable
{
	final P2PLiveVideoActivity activity;

	TouchUpRunnable(P2PLiveVideoActivity liveActivity)
	{
		this.activity = liveActivity;
	}

	public final void run()
	{
		Log.d(P2PLiveVideoActivity.TAG, "onTouch up");
		// Sends command 100 and clears every touch flag so the next gesture can send its command
		// again.
		JNI.ptzControl(this.activity.camera.connect, 100, 0, 0);
		this.activity.touchZoomActive = false;
		this.activity.touchPanActive = false;
		this.activity.touchSwipeActive = false;
		this.activity.touchFlingActive = false;
		this.activity.touchPinchActive = false;
		this.activity.touchScaleActive = false;
		P2PLiveVideoActivity.resetPinchDistance(this.activity);
	}
}
