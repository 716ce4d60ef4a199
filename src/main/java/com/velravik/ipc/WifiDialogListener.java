package com.velravik.ipc;

import android.content.DialogInterface;

final class WifiDialogListener implements DialogInterface.OnClickListener {
    final SoundNetSettingActivity activity;

    WifiDialogListener(SoundNetSettingActivity soundNetSettingActivity) {
        activity = soundNetSettingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Choice 0 rescans networks and choice 1 cancels setup; other choices do nothing.
        if (which == 0)
            SoundNetSettingActivity.scanWifi(activity);
        else if (1 == which)
            activity.cancelSetup();
    }
}
