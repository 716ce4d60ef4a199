package com.velravik.ipc;

import android.content.DialogInterface;

final class PlanResetListener implements DialogInterface.OnClickListener {
    final SettingSDCardPlanActivity activity;

    PlanResetListener(SettingSDCardPlanActivity act) {
        activity = act;
    }

    /**
     * Delegates to confirmExit; no plan data is changed here.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.confirmExit();
    }
}
