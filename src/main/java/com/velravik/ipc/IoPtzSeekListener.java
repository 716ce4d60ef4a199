/*
 * Tracks the PTZ link seek bar: the label follows every progress change, but linkPtzValue changes
 * only when the user lifts the finger.
 */
package com.velravik.ipc;

import android.widget.SeekBar;
import android.widget.TextView;

final class IoPtzSeekListener
	implements android.widget.SeekBar.OnSeekBarChangeListener
{

	final SettingAlarmIOActivity activity;
	private final TextView label;

	IoPtzSeekListener(SettingAlarmIOActivity settingalarmioactivity, TextView textview)
	{
		super();
		activity = settingalarmioactivity;
		label = textview;
	}

	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
	{
		label.setText((new StringBuilder(String.valueOf(i))).toString());
	}

	public final void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	public final void onStopTrackingTouch(SeekBar seekbar)
	{
		// Runs only after a touch drag, so programmatic progress changes update the label but not
		// linkPtzValue.
		activity.linkPtzValue = seekbar.getProgress();
	}
}
