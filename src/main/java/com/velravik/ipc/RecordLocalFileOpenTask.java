package com.velravik.ipc;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import spider.szc.JNI;

final class RecordLocalFileOpenTask extends AsyncTask {
	final RecordLocalFileVideoPlayActivity activity;

	RecordLocalFileOpenTask(RecordLocalFileVideoPlayActivity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * Creates the renderer the native player calls back into. Then it waits a second, starts
	 * playback and keeps the returned value in playHandle.
	 */
	private Boolean openFile() {
		this.activity.player = new RecordLocalFileRenderer(this.activity);
		try {
			Thread.sleep(1000);
			this.activity.playHandle = JNI.startPlayFile(0, this.activity.videoFile.getAbsolutePath(),
					this.activity.player);
		} catch (InterruptedException e) {
			// An interrupt skips startPlayFile, and playHandle keeps its earlier value.
			e.printStackTrace();
		}
		Log.d(this.activity.tag, "PlaybackReocrd:" + this.activity.playHandle);
		return this.activity.playHandle > 0;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return openFile();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		// Controls are shown either way. On failure, the non-cancelable dialog only lets the user
		// close the activity.
		this.activity.showControls();
		if (success) {
			this.activity.progressView.setVisibility(View.INVISIBLE);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context);
			builder.setTitle(android.R.string.dialog_alert_title);
			builder.setMessage(R.string.open_file_failure);
			builder.setPositiveButton(R.string.ok, new RecordLocalFileCloseListener(this));
			builder.setCancelable(false);
			builder.setInverseBackgroundForced(false);
			builder.show();
		}
		super.onPostExecute(success);
	}

	@Override
	protected final void onPreExecute() {
		this.activity.progressView.setVisibility(View.VISIBLE);
		// Playing state: resume is disabled and pause enabled. The pause task sets the
		// opposite.
		this.activity.resumeButton.setEnabled(false);
		this.activity.pauseButton.setEnabled(true);
		super.onPreExecute();
	}
}
