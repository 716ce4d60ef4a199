/*
 * When the cloud file reaches its end, the activity's media controller is shown again so its
 * controls are visible.
 */
package com.velravik.ipc;

import android.media.MediaPlayer;

final class CloudPlayCompletionListener implements MediaPlayer.OnCompletionListener {
	final CloudFilePlayActivity activity;
	
	CloudPlayCompletionListener(final CloudFilePlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		activity.mediaController.show();
	}
}
