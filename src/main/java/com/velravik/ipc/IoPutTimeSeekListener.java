/*
 * Maps the put-time seek bar to seconds with a one-step offset, so progress 0 means 1 second and
 * progress 9 means 10.
 */
package com.velravik.ipc;

import android.widget.SeekBar;
import android.widget.TextView;

final class IoPutTimeSeekListener
	implements android.widget.SeekBar.OnSeekBarChangeListener
{

	final SettingAlarmIOActivity activity;
	private final TextView label;

	IoPutTimeSeekListener(SettingAlarmIOActivity settingalarmioactivity, TextView textview)
	{
		super();
		activity = settingalarmioactivity;
		label = textview;
	}

	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
	{
		label.setText((new StringBuilder(String.valueOf(i + 1))).append(" ").append(activity.getString(R.string.setting_alarm_io_interval_sec)).toString());
	}

	public final void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	public final void onStopTrackingTouch(SeekBar seekbar)
	{
		// Adds the same +1 as the label, so the stored value matches what was shown when the drag
		// ended.
		activity.putTime = 1 + seekbar.getProgress();
	}
}
