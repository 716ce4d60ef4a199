package com.velravik.ipc;

import android.content.DialogInterface;

final class PlanResetListener implements DialogInterface.OnClickListener {
    final SettingSDCardPlanActivity activity;

    PlanResetListener(SettingSDCardPlanActivity act) {
        activity = act;
    }

    /**
     * Saves the plans with deletePlans, which closes the page afterwards.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingSDCardPlanActivity.deletePlans(activity);
    }
}
