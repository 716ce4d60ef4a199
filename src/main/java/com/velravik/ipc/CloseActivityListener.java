/*
 * Dialog button handler that closes the SD-card plan settings activity, whatever button index it
 * receives.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class CloseActivityListener implements DialogInterface.OnClickListener {
    final SettingSDCardPlanActivity activity;

    CloseActivityListener(SettingSDCardPlanActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
