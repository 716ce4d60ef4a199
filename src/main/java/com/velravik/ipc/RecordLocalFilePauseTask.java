/*
 * Pauses local file playback off the UI thread. onPreExecute flips the buttons to the paused state
 * and shows the progress view. doInBackground pauses the native player when playHandle is
 * positive, and onPostExecute hides the progress view again.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;

import spider.szc.JNI;

final class RecordLocalFilePauseTask extends AsyncTask {
	final RecordLocalFileVideoPlayActivity activity;

	RecordLocalFilePauseTask(RecordLocalFileVideoPlayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		if (this.activity.playHandle > 0) {
			JNI.pausePlayFile(this.activity.playHandle);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.activity.progressView.setVisibility(View.INVISIBLE);
		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		// Buttons flip before the background call, even when playHandle is not positive and
		// nothing gets paused.
		this.activity.resumeButton.setEnabled(true);
		this.activity.pauseButton.setEnabled(false);
		this.activity.progressView.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}
}
