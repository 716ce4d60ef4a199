/*
 * Starts playback once the media player is prepared. Surface and video sizes on the activity are
 * filled in only while they are not positive. If the video still has no positive width and height,
 * an alert is shown instead, and its cancel button finishes the activity through
 * PlayerErrorListener.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.media.MediaPlayer;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

	final CloudFilePlayActivity activity;

	PlayerPreparedListener(CloudFilePlayActivity av) {
		activity = av;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		if (activity.surfaceHeight <= 0 || activity.surfaceWidth <= 0) {
			activity.surfaceWidth = activity.surfaceView.getWidth();
			activity.surfaceHeight = activity.surfaceView.getHeight();
		}

		if (activity.videoWidth <= 0 || activity.videoHeight <= 0) {
			activity.videoWidth = activity.mediaPlayer.getVideoWidth();
			activity.videoHeight = activity.mediaPlayer.getVideoHeight();
		}

		if (activity.videoWidth > 0 && activity.videoHeight > 0) {
			activity.mediaPlayer.start();
			activity.mediaController.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
			builder.setMessage(R.string.tip_video_error);
			builder.setNegativeButton(R.string.push_cancel, new PlayerErrorListener(this));
			builder.show();
		}
	}

}
