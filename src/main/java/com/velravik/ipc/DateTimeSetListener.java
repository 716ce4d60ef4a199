/*
 * Dialog OK handler that copies the chosen date and time from the two pickers into the activity's
 * setTime record, then shows that record as text in setTimeEdit.
 */
package com.velravik.ipc;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

final class DateTimeSetListener implements DialogInterface.OnClickListener {
    final SettingTimeActivity activity;

    private final DatePicker datePicker;

    private final TimePicker timePicker;

    DateTimeSetListener(SettingTimeActivity act, DatePicker datePick, TimePicker timePick) {
        activity = act;
        datePicker = datePick;
        timePicker = timePick;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        activity.setTime.setYear(datePicker.getYear());
        // DatePicker months run 0–11, so adding 1 stores 1–12; for example, a picked month index
        // of 2 is stored as 3.
        activity.setTime.setMon(datePicker.getMonth() + 1);
        activity.setTime.setDay(datePicker.getDayOfMonth());

        activity.setTime.setHour(timePicker.getCurrentHour());
        activity.setTime.setMin(timePicker.getCurrentMinute());
        // Seconds are forced to 0 because the TimePicker offers only hours and minutes.
        activity.setTime.setSec(0);

        StringBuffer strBuff = new StringBuffer();

        // The text is year-month-day hour:minute:second, with every part except the year padded to
        // two digits; for example, month 3 and minute 7 appear as 03 and 07.
        strBuff.append(String.format("%d-%02d-%02d %02d:%02d:%02d", activity.setTime.getYear(), activity.setTime.getMon(), activity.setTime.getDay(),
                activity.setTime.getHour(), activity.setTime.getMin(), activity.setTime.getSec()));

        activity.setTimeEdit.setText(strBuff);
    }
}
