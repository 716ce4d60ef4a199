package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;
import android.widget.SeekBar;

import spider.szc.JNI;

final class RecordLocalFileSeekTask extends AsyncTask {
	final RecordLocalFileSeekListener listener;
	private final SeekBar seekBar;
	
	RecordLocalFileSeekTask(RecordLocalFileSeekListener listener, SeekBar seekBar) {
		super();
		this.listener = listener;
		this.seekBar = seekBar;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Seeks only once the open task has stored a positive playHandle. The bar's progress is
		// passed unchanged as the target.
		if (this.listener.activity.playHandle > 0) {
			JNI.seekPlayback(this.listener.activity.playHandle, this.seekBar.getProgress());
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Hides the progress view that onPreExecute showed.
		this.listener.activity.progressView.setVisibility(View.INVISIBLE);
		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		this.listener.activity.progressView.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}
}
