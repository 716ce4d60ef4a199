/*
 * Tracks the video surface size. Each surfaceChanged stores the new width and height on the
 * activity and, once the live renderer exists, resets its draw rectangle so frames scale to fill
 * the new surface.
 */
package com.velravik.ipc;

import android.view.SurfaceHolder;

final class VideoSurfaceCallback
		implements SurfaceHolder.Callback
{
	final P2PLiveVideoActivity activity;

	VideoSurfaceCallback(P2PLiveVideoActivity liveActivity)
	{
		this.activity = liveActivity;
	}

	public final void surfaceChanged(SurfaceHolder liveHolder, int surfaceFormat, int newWidth, int newHeight)
	{
		this.activity.viewWidth = newWidth;
		this.activity.viewHeight = newHeight;
		if (this.activity.liveRenderer != null)
			this.activity.liveRenderer.resetDrawRect();
	}

	public final void surfaceCreated(SurfaceHolder liveHolder)
	{
	}

	public final void surfaceDestroyed(SurfaceHolder liveHolder)
	{
	}
}
