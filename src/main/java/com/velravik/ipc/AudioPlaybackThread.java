/*
 * Drains audio chunks from the activity's audioPlayQueue into audioTrack until exitRequested is
 * set, starting the track when data arrives and pausing it when a 100 ms poll comes back empty.
 * audioPlaying mirrors the track state, so play and pause run only on a change. The track is
 * stopped and released once the loop ends.
 */
package com.velravik.ipc;

import java.util.concurrent.TimeUnit;

final class AudioPlaybackThread extends Thread
	{
		final P2PLiveVideoActivity activity;

		AudioPlaybackThread(P2PLiveVideoActivity liveActivity)
		{
			this.activity = liveActivity;
		}

		public final void run()
		{
			while (!this.activity.exitRequested)
			{
				byte[] audioChunk;
				try
				{
					audioChunk = (byte[])this.activity.audioPlayQueue.poll(100L, TimeUnit.MILLISECONDS);
				}
				catch (InterruptedException localInterruptedException2)
				{
					localInterruptedException2.printStackTrace();
					audioChunk = null;
				}
				if (audioChunk == null)
				{
					// no data: pause the track and wait
					if (this.activity.audioPlaying)
					{
						this.activity.audioTrack.pause();
						this.activity.audioPlaying = false;
					}
					try
					{
						sleep(1000L);
					}
					catch (InterruptedException localInterruptedException1)
					{
					}
					continue;
				}
				if (!this.activity.audioPlaying)
				{
					this.activity.audioTrack.play();
					this.activity.audioPlaying = true;
				}
				// With audioOn false the chunk has still been taken off the queue, so muted audio
				// is dropped rather than held back.
				if (this.activity.audioOn)
					this.activity.audioTrack.write(audioChunk, 0, audioChunk.length);
			}
			this.activity.audioTrack.stop();
			this.activity.audioTrack.release();
		}
	}
