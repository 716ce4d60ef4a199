/*
 * Stores each new surface width and height in the remote player activity's videoWidth and
 * videoHeight. Surface creation and destruction do nothing here.
 */
package com.velravik.ipc;

import android.view.SurfaceHolder;

final class RecordRemoteFileSurfaceCallback implements SurfaceHolder.Callback {
	final RecordRemoteFilePlayerActivity activity;

	RecordRemoteFileSurfaceCallback(RecordRemoteFilePlayerActivity activity) {
		this.activity = activity;
	}

	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		this.activity.videoWidth = width;
		this.activity.videoHeight = height;
	}

	public final void surfaceCreated(SurfaceHolder holder) {
	}

	public final void surfaceDestroyed(SurfaceHolder holder) {
	}
}
