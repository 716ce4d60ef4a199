package com.velravik.ipc;

import android.view.SurfaceHolder;

final class VideoSurfaceCallback
		implements SurfaceHolder.Callback
{
	final P2PLiveVideoActivity activity;

	VideoSurfaceCallback(P2PLiveVideoActivity paramP2PLiveVideoActivity)
	{
		this.activity = paramP2PLiveVideoActivity;
	}

	/**
	 * Stores the new surface size and refits the draw rect; the renderer may not exist yet, hence
	 * the null check.
	 */
	public final void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3)
	{
		this.activity.viewWidth = paramInt2;
		this.activity.viewHeight = paramInt3;
		if (this.activity.liveRenderer != null)
			this.activity.liveRenderer.resetDrawRect();
	}

	public final void surfaceCreated(SurfaceHolder paramSurfaceHolder)
	{
	}

	public final void surfaceDestroyed(SurfaceHolder paramSurfaceHolder)
	{
	}
}
