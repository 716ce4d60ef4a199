package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

final class SdCardPlanLoadTask extends AsyncTask<Object, Void, Boolean> {
    final SettingSDCardPlanActivity activity;

    ProgressDialog progressDialog;

    /** Filled in the background; the shown list takes it over on the UI thread. */
    private final List loaded = new ArrayList();

    SdCardPlanLoadTask(SettingSDCardPlanActivity act) {
        activity = act;
        // Built at construction, so onPreExecute and onPostExecute share this one instance.
        progressDialog = new ProgressDialog(act.context);
    }

    @Override
    protected final Boolean doInBackground(Object... params) {
        // getRecordPlan fills loaded in the background; activity.plans and the adapter change only
        // on success.
        return activity.manager.getRecordPlan(activity.serialNumber, loaded);
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        if (result) {
            activity.plans.clear();
            activity.plans.addAll(loaded);
            activity.planAdapter.notifyDataSetChanged();
            // A fresh load matches the device, so nothing is left unsaved.
            activity.modified = false;
        }
        progressDialog.dismiss();
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        super.onPreExecute();
    }
}
