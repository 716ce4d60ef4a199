/*
 * Sets the local playback rate off the UI thread. The chosen dialog index goes unchanged to the
 * native rate call, and on completion the label at that index in speeds becomes the status text.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;

import spider.szc.JNI;

final class RecordLocalFileSpeedTask extends AsyncTask {
	final RecordLocalFileSpeedListener listener;
	private final int rateIndex;
	private final String[] speeds;
	
	RecordLocalFileSpeedTask(RecordLocalFileSpeedListener listener, int rateIndex, String[] speeds) {
		super();
		this.listener = listener;
		this.rateIndex = rateIndex;
		this.speeds = speeds;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		if (this.listener.activity.playHandle > 0) {
			// The same index sets the rate and picks the label: item 2 sets rate 2 and shows
			// speeds[2].
			JNI.setPlaybackRate(this.listener.activity.playHandle, rateIndex);
		}
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// The label changes even when playHandle is not positive and no rate was set.
		this.listener.activity.statusText.setText(speeds[rateIndex]);
		this.listener.activity.progressView.setVisibility(View.INVISIBLE);
		super.onPostExecute(result);
	}
	
	@Override
	protected final void onPreExecute() {
		this.listener.activity.progressView.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}
}
