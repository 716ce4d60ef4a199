/*
 * Keeps the activity's videoWidth and videoHeight equal to the surface's latest size, which the
 * renderer reads in dimensionChanged to fit frames. Creation and destruction are ignored.
 */
package com.velravik.ipc;

import android.view.SurfaceHolder;

final class RecordLocalFileSurfaceCallback implements SurfaceHolder.Callback {
	final RecordLocalFileVideoPlayActivity activity;
	
	RecordLocalFileSurfaceCallback(RecordLocalFileVideoPlayActivity activity) {
		this.activity = activity;
	}
	
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		this.activity.videoWidth = width;
		this.activity.videoHeight = height;
	}
	
	public final void surfaceCreated(SurfaceHolder holder) { }
	
	public final void surfaceDestroyed(SurfaceHolder holder) { }
}
