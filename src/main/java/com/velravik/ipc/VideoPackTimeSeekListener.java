/*
 * Maps the pack-time seek bar to minutes with a one-step offset, so progress 0 shows and stores 1
 * and progress 4 gives 5.
 */
package com.velravik.ipc;

import android.widget.SeekBar;
import android.widget.TextView;

final class VideoPackTimeSeekListener
	implements android.widget.SeekBar.OnSeekBarChangeListener
{

	final SettingAlarmVideoActivity activity;
	private final TextView label;

	VideoPackTimeSeekListener(SettingAlarmVideoActivity settingalarmvideoactivity, TextView textview)
	{
		super();
		activity = settingalarmvideoactivity;
		label = textview;
	}

	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
	{
		label.setText((new StringBuilder(String.valueOf(i + 1))).append(activity.getString(R.string.setting_alarm_video_pack_min)).toString());
	}

	public final void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	public final void onStopTrackingTouch(SeekBar seekbar)
	{
		// Committed only when a touch drag ends, so the label can run ahead of packTime while the
		// user is dragging.
		activity.packTime = 1 + seekbar.getProgress();
	}
}
