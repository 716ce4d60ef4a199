/*
 * Seek bar listener for the capture interval. The label follows the bar during a drag, while the
 * activity's interval is written only when the touch ends.
 */
package com.velravik.ipc;

import android.widget.SeekBar;
import android.widget.TextView;

final class IntervalSeekListener implements
		SeekBar.OnSeekBarChangeListener {

	IntervalSeekListener(SettingAlarmCaptureActivity activity, TextView textView) {
		super();
		this.activity = activity;
		this.valueView = textView;
	}

	final SettingAlarmCaptureActivity activity;
	private final TextView valueView;
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress is offset by one, so progress 0 shows and later stores 1 second.
		valueView.setText(new StringBuilder(String.valueOf(progress+1)).append(" ").append(activity.getString(R.string.second)).toString());
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		activity.interval = seekBar.getProgress()+1;		
	}
}
