/*
 * Polls recordingOn in an endless loop and posts every visibility change through uiHandler,
 * because it runs off the UI thread.
 */
package com.velravik.ipc;

import android.view.View;

/**
 * Blinks recordDot while recordingOn; once that flag clears, hides controlBar and ends.
 */
final class OverlayVisibilityThread extends Thread
	{
		final P2PLiveVideoActivity activity;

		OverlayVisibilityThread(P2PLiveVideoActivity liveActivity)
		{
			this.activity = liveActivity;
		}

		public final void run()
		{
			while (true)
				if (this.activity.recordingOn)
				{
					// blink the indicator once per second
					try
					{
						// isShown reads the dot's state on this thread, and the toggle only takes
						// effect once uiHandler runs it, well before the next check a second
						// later.
						if (this.activity.recordDot.isShown())
							this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(P2PLiveVideoActivity.MSG_VISIBILITY, View.INVISIBLE, 0, this.activity.recordDot));
						else
							this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(P2PLiveVideoActivity.MSG_VISIBILITY, View.VISIBLE, 0, this.activity.recordDot));
						sleep(1000L);
					}
					catch (InterruptedException localInterruptedException)
					{
						// An interrupt only cuts the sleep short; blinking goes on until
						// recordingOn clears.
						localInterruptedException.printStackTrace();
					}
				}
				else
				{
					// controlBar is hidden once and the thread then ends, so a new thread is
					// needed for the next recording.
					this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(P2PLiveVideoActivity.MSG_VISIBILITY, View.INVISIBLE, 0, this.activity.controlBar));
					return;
				}
		}
	}
