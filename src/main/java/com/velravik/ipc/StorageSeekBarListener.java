/*
 * Links a seek bar to the apply screen. While the bar moves, only a label is updated with the
 * progress in GB. When a drag ends, the value is stored in the activity's selectedSize, copied to
 * the size input, and the submit button is enabled only for a size above 0.
 */
package com.velravik.ipc;

import android.widget.SeekBar;
import android.widget.TextView;

final class StorageSeekBarListener implements
		android.widget.SeekBar.OnSeekBarChangeListener {
	private final TextView valueView;

	StorageSeekBarListener(CloudStorageApplyActivity applyActivity, TextView textview) {
		super();
		activity = applyActivity;
		valueView = textview;
	}

	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
		valueView.setText((new StringBuilder(String.valueOf(i))).append(" GB")
				.toString());
	}

	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	public final void onStopTrackingTouch(SeekBar seekbar) {
		// Only the end of a touch drag commits the value, so progress set in code updates the
		// label alone.
		activity.selectedSize = seekbar.getProgress();
		activity.sizeInput.setText((new StringBuilder(String.valueOf(activity.selectedSize)))
				.toString());
		activity.submitButton.setEnabled(activity.selectedSize > 0);
	}

	final CloudStorageApplyActivity activity;
}
