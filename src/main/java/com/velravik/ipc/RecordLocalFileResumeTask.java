package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;

import spider.szc.JNI;

final class RecordLocalFileResumeTask extends AsyncTask {
	final RecordLocalFileVideoPlayActivity activity;

	RecordLocalFileResumeTask(RecordLocalFileVideoPlayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Only a positive playHandle reaches the native call.
		if (this.activity.playHandle > 0) {
			JNI.continuePlayFile(this.activity.playHandle);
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
		this.activity.progressView.setVisibility(View.VISIBLE);
		// Same button state as after opening: resume disabled, pause enabled. PauseTask
		// sets the opposite.
		this.activity.resumeButton.setEnabled(false);
		this.activity.pauseButton.setEnabled(true);
		super.onPreExecute();
	}
}
