package com.velravik.ipc;

import android.content.DialogInterface;

final class LanNetSettingDialogListener implements DialogInterface.OnClickListener {
    final LanDeviceNetSettingActivity activity;

    LanNetSettingDialogListener(LanDeviceNetSettingActivity activity2) {
        this.activity = activity2;
    }

    /**
     * Item 0 of the choice dialog (static) switches to a static address and item 1 (DHCP) to DHCP.
     * Any other value is ignored.
     */
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (which == 0) {
            LanDeviceNetSettingActivity.switchToStaticIp(this.activity);
        } else if (1 == which) {
            LanDeviceNetSettingActivity.switchToDhcp(this.activity);
        }
    }
}
