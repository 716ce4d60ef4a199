/*
 * Turns one scroll delta into a camera pan command over JNI.ptzControl, and only once video has
 * started. Each direction is sent once until TouchUpRunnable clears its flag, so a continuing drag
 * does not repeat the command. Positive X sends the code logged as turnLeft and negative X
 * turnRight; positive Y sends turnUp and negative Y turnDown.
 */
package com.velravik.ipc;

import android.util.Log;

import spider.szc.JNI;

final class ScrollRunnable
		implements Runnable
{
	final P2PLiveVideoActivity activity;
	private final float scrollX;
	private final float scrollY;

	ScrollRunnable(P2PLiveVideoActivity liveActivity, float deltaX, float deltaY)
	{
		this.activity = liveActivity;
		this.scrollX = deltaX;
		this.scrollY = deltaY;
	}

	public final void run()
	{
		if (!this.activity.videoStarted)
			return;
		float f1 = Math.abs(this.scrollX);
		float f2 = Math.abs(this.scrollY);
		// the dominant axis decides the pan direction
		if ((f1 > f2) && (f1 - f2 > 5.0F))
		{
			if (this.scrollX > 0.0F)
			{
				if (!this.activity.turnLeftSent)
				{
					this.activity.turnLeftSent = true;
					Log.d(P2PLiveVideoActivity.TAG, "onScroll turnLeft");
					JNI.ptzControl(this.activity.camera.connect, 107, 0, 0);
				}
			}
			else if (!this.activity.turnRightSent)
			{
				this.activity.turnRightSent = true;
				Log.d(P2PLiveVideoActivity.TAG, "onScroll turnRight");
				JNI.ptzControl(this.activity.camera.connect, 105, 0, 0);
			}
		}
		else if ((f1 < f2) && (f2 - f1 > 5.0F))
		{
			if (this.scrollY > 0.0F)
			{
				if (!this.activity.turnUpSent)
				{
					this.activity.turnUpSent = true;
					Log.d(P2PLiveVideoActivity.TAG, "onScroll turnUp");
					JNI.ptzControl(this.activity.camera.connect, 103, 0, 0);
				}
			}
			else if (!this.activity.turnDownSent)
			{
				this.activity.turnDownSent = true;
				Log.d(P2PLiveVideoActivity.TAG, "onScroll turnDown");
				JNI.ptzControl(this.activity.camera.connect, 101, 0, 0);
			}
		}
	}
}
