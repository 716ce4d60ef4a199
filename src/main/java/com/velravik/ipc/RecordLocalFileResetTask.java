/*
 * Rewinds local playback to the start and leaves it paused. In the background it seeks the native
 * player to 0 and then pauses it, if playHandle is positive. Afterwards it sets the buttons to the
 * paused state and the time text and seek bar to zero.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;

import spider.szc.JNI;

final class RecordLocalFileResetTask extends AsyncTask {
	final RecordLocalFileVideoPlayActivity activity;

	RecordLocalFileResetTask(RecordLocalFileVideoPlayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		if (this.activity.playHandle > 0) {
			JNI.seekPlayback(this.activity.playHandle, 0);
			JNI.pausePlayFile(this.activity.playHandle);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// This UI reset runs even when no native call was made.
		this.activity.resumeButton.setEnabled(true);
		this.activity.pauseButton.setEnabled(false);
		this.activity.currentTimeText.setText(RecordLocalFileVideoPlayActivity.formatTime(0L));
		this.activity.seekBar.setProgress(0);
		this.activity.progressView.setVisibility(View.INVISIBLE);
		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		this.activity.progressView.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}
}
