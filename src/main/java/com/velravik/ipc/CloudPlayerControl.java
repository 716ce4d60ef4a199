/*
 * Connects MediaController to CloudFilePlayActivity's MediaPlayer. Playback calls are forwarded to
 * activity.mediaPlayer, and the buffer percentage comes from the field that
 * CloudPlayBufferingListener updates. Pause and seeking in either direction are always reported as
 * allowed.
 */
package com.velravik.ipc;

import android.widget.MediaController;

final class CloudPlayerControl implements MediaController.MediaPlayerControl {
	final CloudFilePlayActivity activity;
	
	CloudPlayerControl(final CloudFilePlayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean canPause() {
		return true;
	}

	@Override
	public final boolean canSeekBackward() {
		return true;
	}

	@Override
	public final boolean canSeekForward() {
		return true;
	}

	@Override
	public final int getBufferPercentage() {
		return activity.bufferProgress;
	}

	@Override
	public final int getCurrentPosition() {
		return activity.mediaPlayer.getCurrentPosition();
	}

	@Override
	public final int getDuration() {
		int duration = activity.mediaPlayer.getDuration();
		// A negative duration or one above 100 hours (360,000,000 ms) is reported as 0. For
		// example, the -1 that MediaPlayer returns when no duration is known becomes 0.
		if (duration < 0 || duration > (100 * 3600 * 1000)) {
			duration = 0;
		}
		return duration;
	}

	@Override
	public final boolean isPlaying() {
		return activity.mediaPlayer.isPlaying();
	}

	@Override
	public final void pause() {
		activity.mediaPlayer.pause();
	}

	@Override
	public final void seekTo(int pos) {
		activity.mediaPlayer.seekTo(pos);
	}

	@Override
	public final int getAudioSessionId() {
		return activity.mediaPlayer.getAudioSessionId();
	}

	@Override
	public final void start() {
		activity.mediaPlayer.start();
	}
}
