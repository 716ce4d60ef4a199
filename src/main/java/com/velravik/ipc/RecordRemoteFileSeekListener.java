/*
 * Seek bar listener that acts only when the user lets go. It then starts a
 * RecordRemoteFileSeekTask for the bar's position, and changes during a drag are ignored.
 */
package com.velravik.ipc;

import android.widget.SeekBar;

final class RecordRemoteFileSeekListener implements SeekBar.OnSeekBarChangeListener {
	final RecordRemoteFilePlayerActivity activity;
	
	RecordRemoteFileSeekListener(RecordRemoteFilePlayerActivity activity) {
		this.activity = activity;
	}
	
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

	public final void onStartTrackingTouch(SeekBar seekBar) { }

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		new RecordRemoteFileSeekTask(this, seekBar).execute();
	}
}
