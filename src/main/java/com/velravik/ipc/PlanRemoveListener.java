/*
 * Confirm-button handler that deletes the plan at one fixed position from the activity's list,
 * flags unsaved changes and refreshes the list view.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class PlanRemoveListener implements DialogInterface.OnClickListener {
    final SettingSDCardPlanActivity activity;

    private final int position;

    PlanRemoveListener(SettingSDCardPlanActivity act, int position) {
        activity = act;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.modified = true;
        // The index was captured when the dialog was built, so the list must not change before
        // this click.
        activity.plans.remove(position);
        activity.planAdapter.notifyDataSetChanged();
    }
}
