/*
 * Feeds the activity's plans list to the plan ListView. Each row keeps a PlanViewHolder in its
 * view tag, so recycled views skip inflation and view lookup. Every getView rebinds the holder to
 * the current plan, which lets the row's checkbox listener edit the plan the row now shows.
 */
package com.velravik.ipc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import spider.szc.JNI;

final class PlanListAdapter extends BaseAdapter {
    final SettingSDCardPlanActivity activity;

    PlanListAdapter(SettingSDCardPlanActivity act) {
        activity = act;
    }

    @Override
    public final int getCount() {
        return activity.plans.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.plans.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row position doubles as the id, so ids shift when a plan is removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View planView = convertView;
        PlanViewHolder holder;

        if(planView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity.context);
            planView = inflater.inflate(R.layout.sdcard_plan_list_item, null);
            holder = new PlanViewHolder(activity, planView);
            planView.setTag(holder);
        } else {
            // A recycled view was inflated by this method earlier, so its tag already holds a
            // holder.
            holder = (PlanViewHolder) convertView.getTag();
        }
        JNI.SDCardRecordPlan plan = (JNI.SDCardRecordPlan) activity.plans.get(position);
        // Without this rebinding, a reused row's checkbox would change the plan it showed before.
        holder.plan = plan;

        String time = plan.from.toHourMinuteTime() + " ~ " + plan.to.toHourMinuteTime();
        holder.timeText.setText(time);

        String[] weeksStringArray = holder.activity.getResources().getStringArray(R.array.week_array);
        boolean[] planWeekArray = plan.getWeekInfoByBoolean();

        StringBuilder weekBuilder = new StringBuilder();
        // Both arrays are read by the same index 0–6, so the order of week_array must match the
        // order of getWeekInfoByBoolean.
        for (int i = 0; i < 7; ++i) {
            if (planWeekArray[i]) {
                weekBuilder.append(weeksStringArray[i]).append(" ");
            }
        }

        // Drops the trailing space; for example, flags set at 0 and 2 build names[0] + " " +
        // names[2] + " ", which becomes names[0] + " " + names[2].
        if (weekBuilder.length() > 0) {
            weekBuilder.deleteCharAt(weekBuilder.length() - 1);
        }

        holder.weekText.setText(weekBuilder.toString());

        // Only PLAN_ACTION_OPEN shows as checked; any other action shows unchecked.
        holder.checkBox.setChecked((plan.planAction == JNI.PLAN_ACTION_OPEN));

        return planView;
    }
}
