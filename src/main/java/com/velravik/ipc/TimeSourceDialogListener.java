/*
 * Handles the time source choice: index 0 switches the activity to manual mode, index 1 switches
 * it to server mode, and any other index does nothing.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class TimeSourceDialogListener implements DialogInterface.OnClickListener {
    final SettingTimeActivity activity;

    TimeSourceDialogListener(SettingTimeActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0)
            activity.setManualMode();
        else if (which == 1)
            activity.setServerMode();
    }
}
