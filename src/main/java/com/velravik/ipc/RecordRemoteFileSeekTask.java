/*
 * Seeks remote SD-card playback. A clone of the activity's record gets its timeLen set to the
 * bar's progress divided by 1000. That clone goes with the device connection to the native
 * select-time call, whose result the task returns.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;
import android.widget.SeekBar;

import spider.szc.JNI;

final class RecordRemoteFileSeekTask extends AsyncTask {
	final RecordRemoteFileSeekListener listener;
	private final SeekBar seekBar;
	
	RecordRemoteFileSeekTask(RecordRemoteFileSeekListener listener, SeekBar seekBar) {
		super();
		this.listener = listener;
		this.seekBar = seekBar;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		JNI.SDCardRecord record = this.listener.activity.record.clone();
		// Integer division: a progress of 12999 gives 12, so anything below a full 1000 is
		// dropped.
		record.timeLen = this.seekBar.getProgress() / 1000;
		return JNI.sdcardRecordPlayBackSelectTime(this.listener.activity.device.connect, record);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		this.listener.activity.progressView.setVisibility(View.INVISIBLE);
		super.onPostExecute(result);
	}
	
	@Override
	protected final void onPreExecute() {
		this.listener.activity.progressView.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}
}
