package com.velravik.ipc;

import android.content.DialogInterface;

final class WifiDialogListener implements DialogInterface.OnClickListener {
    final SoundNetSettingActivity activity;

    WifiDialogListener(SoundNetSettingActivity soundNetSettingActivity) {
        activity = soundNetSettingActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Choice 0 (static IP) shows the address fields and choice 1 (DHCP) hides them; other choices do nothing.
        if (which == 0)
            activity.showStaticFields();
        else if (1 == which)
            activity.resetStaticFields();
    }
}
