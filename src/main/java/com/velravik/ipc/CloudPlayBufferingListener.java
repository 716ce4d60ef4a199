package com.velravik.ipc;

import android.media.MediaPlayer;
import android.view.View;

final class CloudPlayBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final CloudFilePlayActivity activity;
	
	CloudPlayBufferingListener(final CloudFilePlayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		activity.bufferProgress = percent;
		// Only values from 1 to 99 show the text and indicator, e.g. 45 shows "Loading...45%"; 0
		// and 100 hide it.
		if (percent > 0 && percent < 100) {
			activity.statusText.setText("Loading..." + percent + "%");
            activity.loadingView.setVisibility(View.VISIBLE);
        } else {
        	activity.loadingView.setVisibility(View.INVISIBLE);
        }
	}
}
