/*
 * Logs media player errors for CloudFilePlayActivity with their what and extra codes.
 */
package com.velravik.ipc;

import android.media.MediaPlayer;
import android.util.Log;

final class CloudPlayErrorListener implements MediaPlayer.OnErrorListener {
	final CloudFilePlayActivity activity;
	
	CloudPlayErrorListener(final CloudFilePlayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("CloudFilePlayActivity", "what:" + what + " extra:" + extra);
		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener.
		return true;
	}
}
