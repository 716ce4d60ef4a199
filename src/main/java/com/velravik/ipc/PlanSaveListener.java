/*
 * Dialog button listener for SettingSDCardPlanActivity; the which argument is ignored, so any
 * button it is attached to triggers the save.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class PlanSaveListener implements DialogInterface.OnClickListener {
    final SettingSDCardPlanActivity activity;

    PlanSaveListener(SettingSDCardPlanActivity act) {
        activity = act;
    }

    /**
     * Saves the plans with saveAndFinish, which closes the page afterwards.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingSDCardPlanActivity.saveAndFinish(activity);
    }
}
