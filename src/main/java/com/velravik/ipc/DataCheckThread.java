package com.velravik.ipc;

final class DataCheckThread extends Thread
	{
		final FrameRenderer renderer;

		DataCheckThread(FrameRenderer frameRenderer)
		{
			this.renderer = frameRenderer;
		}

		public final void run()
		{
			while (this.renderer.receiving)
			{
				// Example: 5 s since the last frame shows the bar; 9 s passes 8000 ms, stops
				// checking and calls stopLive once.
				long idleMillis = System.currentTimeMillis() - this.renderer.lastDataTime;
				// show the loading bar after 4 s without frames, give up after 8 s
				if (idleMillis > 4000L)
					this.renderer.activity.uiHandler.sendMessage(this.renderer.activity.uiHandler.obtainMessage(160, 0, 0, this.renderer.activity.loadingBar));
				else
					this.renderer.activity.uiHandler.sendMessage(this.renderer.activity.uiHandler.obtainMessage(160, 8, 0, this.renderer.activity.loadingBar));
				if (idleMillis <= 8000L)
				{
					try
					{
						sleep(1000L);
					}
					catch (InterruptedException localInterruptedException)
					{
					}
					continue;
				}
				this.renderer.receiving = false;
				P2PLiveVideoActivity.stopLive(this.renderer.activity);
				break;
			}
		}
	}
