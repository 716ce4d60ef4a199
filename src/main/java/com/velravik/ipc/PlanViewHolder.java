/*
 * Holds one plan row's views and the plan currently bound to that row. PlanListAdapter stores the
 * holder in the row's tag and reassigns plan on each bind.
 */
package com.velravik.ipc;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import spider.szc.JNI;

final class PlanViewHolder {
    final SettingSDCardPlanActivity activity;

    CheckBox checkBox;
    TextView timeText;
    TextView weekText;

    JNI.SDCardRecordPlan plan;

    public PlanViewHolder(SettingSDCardPlanActivity act, View view) {
        activity = act;
        timeText = (TextView) view.findViewById(R.id.plan_item_time);
        weekText = (TextView) view.findViewById(R.id.plan_item_weeks);
        checkBox = (CheckBox) view.findViewById(R.id.plan_item_cb);

        // The single listener reads holder.plan when the click happens, so it follows each
        // rebinding without being replaced.
        checkBox.setOnClickListener(new PlanCheckListener(this));
    }
}
