/*
 * Handles taps on the video surface once its size is known. A second tap within one second toggles
 * the surface width between filling its parent and matching the video's aspect ratio. Any other
 * tap shows or hides the media controller.
 */
package com.velravik.ipc;

import android.view.View;
import android.view.ViewGroup;

final class PlayerClickListener implements View.OnClickListener {

	final CloudFilePlayActivity activity;

	PlayerClickListener(CloudFilePlayActivity av) {
		activity = av;
	}

	@Override
	public final void onClick(View v) {
		if (activity.surfaceHeight <= 0 || activity.surfaceWidth <= 0) {
			return;
		}

		final long currentTime = System.currentTimeMillis();
		// a double click toggles between full width and the video's aspect ratio
		if ((currentTime - activity.lastClickTime) < 1000) {
			ViewGroup.LayoutParams lp = activity.surfaceView.getLayoutParams();
			if (lp.width == -1) {
				// For example, a 1280x720 video on a 540-pixel-high surface gets a width of 960.
				lp.width = Math.round(((float) activity.videoWidth / activity.videoHeight) * activity.surfaceHeight);
			} else {
				lp.width = -1;
			}
			activity.surfaceView.setLayoutParams(lp);
			activity.lastClickTime = 0;
		} else {
			activity.lastClickTime = currentTime;
			if (activity.mediaController.isShowing()) {
				activity.mediaController.hide();
			} else {
				activity.mediaController.show();
			}
		}
	}

}
