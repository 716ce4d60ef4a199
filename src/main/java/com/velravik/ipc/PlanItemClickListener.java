/*
 * Handles a choice from the options dialog for one plan list row. It keeps that row's click
 * arguments so that option 0 can replay them through onItemClick and option 1 can ask
 * confirmDelete about that position; other indexes do nothing.
 */
package com.velravik.ipc;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

final class PlanItemClickListener implements DialogInterface.OnClickListener {
    final SettingSDCardPlanActivity activity;

    private final AdapterView adapterView;
    private final int position;
    private final long id;
    private final View view;

    PlanItemClickListener(SettingSDCardPlanActivity act, AdapterView av, View v, int pos, long rowId) {
        activity = act;
        adapterView = av;
        view = v;
        position = pos;
        id = rowId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.onItemClick(adapterView, view, position, id);
        } else if (1 == which) {
            SettingSDCardPlanActivity.confirmDelete(activity, position);
        }
    }
}
