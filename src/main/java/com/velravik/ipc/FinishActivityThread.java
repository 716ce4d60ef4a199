package com.velravik.ipc;

import android.content.Intent;

final class FinishActivityThread extends Thread
	{
		final P2PLiveVideoActivity activity;

		FinishActivityThread(P2PLiveVideoActivity liveActivity)
		{
			this.activity = liveActivity;
		}

		public final void run()
		{
			try
			{
				// An interrupt only cuts the 100 ms wait short.
				sleep(100L);
			}
			catch (InterruptedException localInterruptedException)
			{
				localInterruptedException.printStackTrace();
			}
			// If live view is not running, the handle is parked for onDestroy to close and cleared
			// before the camera is returned with result 80.
			// The lock is the one connectDevice holds while it closes a handle made after exit.
			if (!this.activity.liveRunning)
			{
				synchronized (this.activity)
				{
					this.activity.parkedConn = this.activity.camera.connect;
					this.activity.camera.connect = 0;
				}
			}
			Intent localIntent = new Intent(this.activity.context, RemoteListActivity.class);
			localIntent.putExtra("camera", this.activity.camera);
			this.activity.setResult(80, localIntent);
			this.activity.finish();
		}
	}
