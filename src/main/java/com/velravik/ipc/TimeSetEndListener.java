/*
 * Dialog OK handler that writes the picked end time into endTimeText as zero-padded hours and
 * minutes; for example, hour 9 and minute 5 become 09:05.
 */
package com.velravik.ipc;

import android.content.DialogInterface;
import android.widget.TimePicker;

final class TimeSetEndListener implements DialogInterface.OnClickListener {
    final SettingSDCardPlanModifyActivity activity;

    private final TimePicker picker;

    TimeSetEndListener(SettingSDCardPlanModifyActivity act, TimePicker timePicker) {
        activity = act;
        picker = timePicker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // getCurrentHour returns 0–23, so the text uses 24-hour values even when the picker shows
        // 12-hour time.
        String text = new StringBuilder().append(String.format("%1$02d", picker.getCurrentHour())).append(":").append(String.format("%1$02d", picker.getCurrentMinute())).toString();
        activity.endTimeText.setText(text);
    }
}
