/*
 * Sends queued microphone chunks to the camera through JNI.sendAudio while talkOn holds, after
 * posting the talk-on icon and toast through uiHandler. Each chunk is taken from talkQueue,
 * blocking until AudioRecordThread supplies one. A send result of 0 ends the session with the
 * talk_used message; a negative result ends it with talkfail and JNI.stopAudio. Both paths reset
 * talk state and clear the queue, so leftover chunks are not sent in a later session.
 */
package com.velravik.ipc;

import spider.szc.JNI;

final class AudioSendThread extends Thread
	{
		final P2PLiveVideoActivity activity;

		AudioSendThread(P2PLiveVideoActivity liveActivity)
		{
			this.activity = liveActivity;
		}

		public final void run()
		{
			this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(P2PLiveVideoActivity.MSG_ICON, R.drawable.talk_on, 0, this.activity.talkButton));
			this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(P2PLiveVideoActivity.MSG_TOAST, R.string.talkopened, 0));
			while (this.activity.talkOn)
			{
				byte[] audioChunk = null;
				try
				{
					audioChunk = (byte[])this.activity.talkQueue.take();
				}
				catch (InterruptedException localInterruptedException)
				{
				}
				int i;
				if (audioChunk != null)
				{
					i = JNI.sendAudio(this.activity.camera.connect, audioChunk, audioChunk.length, 2);
					if (i == 0)
					{
						P2PLiveVideoActivity.resetTalkState(this.activity);
						this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(P2PLiveVideoActivity.MSG_ICON, R.drawable.talk_off, 0, this.activity.talkButton));
						this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(P2PLiveVideoActivity.MSG_TOAST, R.string.talk_used, 0));
						this.activity.talkQueue.clear();
						return;
					}
				}
				else
				{
					// An interrupted take leaves audioChunk null; treating that as 0 skips the
					// error path and goes back to the talkOn check.
					i = 0;
				}
				// Positive results keep sending; a negative result is passed over when talkOn has
				// already been cleared elsewhere.
				if ((i >= 0) || (!this.activity.talkOn))
					continue;
				// a negative result ends the talk session
				P2PLiveVideoActivity.resetTalkState(this.activity);
				this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(P2PLiveVideoActivity.MSG_ICON, R.drawable.talk_off, 0, this.activity.talkButton));
				this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(P2PLiveVideoActivity.MSG_TOAST, R.string.talkfail, 0));
				this.activity.talkQueue.clear();
				JNI.stopAudio(this.activity.camera.connect);
				break;
			}
		}
	}
