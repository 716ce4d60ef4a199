/*
 * Checkbox handler for one row of the SD-card plan list. It flags the activity as modified and
 * sets the row's plan action to PLAN_ACTION_OPEN when checked or PLAN_ACTION_CLOSE when unchecked.
 */
package com.velravik.ipc;

import android.view.View;

import spider.szc.JNI;

final class PlanCheckListener implements View.OnClickListener {
    final PlanViewHolder holder;

    PlanCheckListener(PlanViewHolder planViewHolder) {
        holder = planViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // SdCardPlanSaveTask clears this flag only after a successful save.
        holder.activity.modified = true;
        if (holder.checkBox.isChecked()) {
            holder.plan.planAction = JNI.PLAN_ACTION_OPEN;
        } else {
            holder.plan.planAction = JNI.PLAN_ACTION_CLOSE;
        }
    }
}
