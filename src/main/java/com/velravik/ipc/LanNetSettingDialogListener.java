package com.velravik.ipc;

import android.content.DialogInterface;

final class LanNetSettingDialogListener implements DialogInterface.OnClickListener {
    final LanDeviceNetSettingActivity activity;

    LanNetSettingDialogListener(LanDeviceNetSettingActivity activity2) {
        this.activity = activity2;
    }

    /**
     * Item 0 of the choice dialog applies DHCP and item 1 applies static settings. Any other value
     * is ignored.
     */
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (which == 0) {
            LanDeviceNetSettingActivity.applyDhcpSettings(this.activity);
        } else if (1 == which) {
            LanDeviceNetSettingActivity.applyStaticSettings(this.activity);
        }
    }
}
