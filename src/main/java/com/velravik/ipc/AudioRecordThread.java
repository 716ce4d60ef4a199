/*
 * Captures microphone audio while talkOn is set, reading 640-byte chunks from audioRecord into
 * talkQueue, which AudioSendThread takes from. talkRecording tracks whether recording was started,
 * so startRecording and stop run once per talk session. With talk off the thread idles in 1 s
 * sleeps, and the recorder is released after exitRequested ends the loop.
 */
package com.velravik.ipc;

import java.util.concurrent.TimeUnit;

final class AudioRecordThread extends Thread
	{
		final P2PLiveVideoActivity activity;

		AudioRecordThread(P2PLiveVideoActivity liveActivity)
		{
			this.activity = liveActivity;
		}

		public final void run()
		{
			while (!this.activity.exitRequested)
			{
				if (this.activity.talkOn)
				{
					if (!this.activity.talkRecording)
					{
						this.activity.audioRecord.startRecording();
						this.activity.talkRecording = true;
					}
					byte[] audioChunk = new byte[640];
					this.activity.audioRecord.read(audioChunk, 0, audioChunk.length);
					boolean chunkQueued = false;
					try
					{
						chunkQueued = this.activity.talkQueue.offer(audioChunk, 100L, TimeUnit.MILLISECONDS);
					}
					catch (InterruptedException localInterruptedException)
					{
					}
					// queue full: drop the oldest chunk
					if (!chunkQueued)
					{
						// The fallback makes room by removing the head, then queues the new chunk
						// without waiting, so the newest audio is kept.
						this.activity.talkQueue.poll();
						this.activity.talkQueue.offer(audioChunk);
					}
					continue;
				}
				if (this.activity.talkRecording)
				{
					this.activity.audioRecord.stop();
					this.activity.talkRecording = false;
				}
				try
				{
					sleep(1000L);
				}
				catch (InterruptedException localInterruptedException2)
				{
				}
			}
			this.activity.audioRecord.release();
		}
	}
