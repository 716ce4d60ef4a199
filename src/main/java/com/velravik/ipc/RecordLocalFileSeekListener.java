/*
 * Seek bar listener that acts only when the user lets go. It then starts a RecordLocalFileSeekTask
 * for the bar's current position, and changes during a drag are ignored.
 */
package com.velravik.ipc;

import android.widget.SeekBar;

final class RecordLocalFileSeekListener implements SeekBar.OnSeekBarChangeListener {
	final RecordLocalFileVideoPlayActivity activity;
	
	RecordLocalFileSeekListener(RecordLocalFileVideoPlayActivity activity) {
		this.activity = activity;
	}
	
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

	public final void onStartTrackingTouch(SeekBar seekBar) { }

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		new RecordLocalFileSeekTask(this, seekBar).execute();
	}
}
