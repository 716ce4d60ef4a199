/*
 * Ends a touch gesture: sends PTZ code 100 to the camera, clears every pan and zoom sent flag so
 * ScrollRunnable and ZoomRunnable can send again, and resets the pinch distance.
 */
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
		JNI.ptzControl(this.activity.camera.connect, 100, 0, 0);
		this.activity.turnLeftSent = false;
		this.activity.turnRightSent = false;
		this.activity.turnUpSent = false;
		this.activity.turnDownSent = false;
		this.activity.zoomInSent = false;
		this.activity.zoomOutSent = false;
		P2PLiveVideoActivity.resetPinchDistance(this.activity);
	}
}
