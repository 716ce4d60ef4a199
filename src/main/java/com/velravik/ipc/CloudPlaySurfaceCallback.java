/*
 * Ties playback to the video surface. Creating the surface starts the player through
 * CloudFilePlayActivity.startPlayer, and any exception is only printed. Destroying the surface
 * stops and releases the activity's media player.
 */
package com.velravik.ipc;

import android.view.SurfaceHolder;

final class CloudPlaySurfaceCallback implements SurfaceHolder.Callback {

	final CloudFilePlayActivity activity;

	CloudPlaySurfaceCallback(CloudFilePlayActivity ca) {
		activity = ca;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		try {
			CloudFilePlayActivity.startPlayer(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		activity.mediaPlayer.stop();
		activity.mediaPlayer.release();
	}

}
