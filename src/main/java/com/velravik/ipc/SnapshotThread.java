/*
 * Saves the current snapshotBitmap under the camera's serial through ImageCache, on its own thread
 * rather than the UI thread.
 */
package com.velravik.ipc;

import com.velravik.ipc.file.ImageCache;

final class SnapshotThread extends Thread
	{
		final P2PLiveVideoActivity activity;

		SnapshotThread(P2PLiveVideoActivity liveActivity)
		{
			this.activity = liveActivity;
		}

		public final void run()
		{
			ImageCache.saveBitmap(this.activity.camera.sn, this.activity.snapshotBitmap);
		}
	}
