/*
 * Stops local playback and closes the screen. It shows the progress view, stops the native player
 * in the background if there is a handle, then hides the progress view and finishes the activity.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;

import spider.szc.JNI;

final class RecordLocalFileStopTask extends AsyncTask {
	final RecordLocalFileVideoPlayActivity activity;

	RecordLocalFileStopTask(RecordLocalFileVideoPlayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Skipped only when playHandle is zero. The activity finishes after this step in every
		// case.
		if (this.activity.playHandle != 0) {
			JNI.stopPlayFile(this.activity.playHandle);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.activity.progressView.setVisibility(View.INVISIBLE);
		this.activity.finish();
		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		this.activity.progressView.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}
}
