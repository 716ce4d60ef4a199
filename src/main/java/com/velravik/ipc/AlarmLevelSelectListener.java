package com.velravik.ipc;

import android.content.DialogInterface;
import android.widget.TextView;

final class AlarmLevelSelectListener implements DialogInterface.OnClickListener {

	/**
	 * index picks which alarm setting this dialog edits. which is both the levelLabels index and
	 * the level given to applyAlarmLevel.
	 */
	AlarmLevelSelectListener(SettingAlarmEasyActivity activity, TextView valueView, int i) {
		super();
		this.activity = activity;
		this.valueView = valueView;
		index = i;
	}

	final SettingAlarmEasyActivity activity;
	private final TextView valueView;
	private final int index;
	@Override
	public final void onClick(DialogInterface dialog, final int which) {		
		 valueView.setText(activity.levelLabels[which]);
		 SettingAlarmEasyActivity.applyAlarmLevel(activity, index, which);		 
	}

}
