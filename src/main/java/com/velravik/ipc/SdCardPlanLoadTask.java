package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;

final class SdCardPlanLoadTask extends AsyncTask<Object, Void, Boolean> {
    final SettingSDCardPlanActivity activity;

    ProgressDialog progressDialog;

    SdCardPlanLoadTask(SettingSDCardPlanActivity act) {
        activity = act;
        // Built at construction, so onPreExecute and onPostExecute share this one instance.
        progressDialog = new ProgressDialog(act.context);
    }

    @Override
    protected final Boolean doInBackground(Object... params) {
        // getRecordPlan fills activity.plans in the background; the adapter is refreshed only on
        // success.
        return activity.manager.getRecordPlan(activity.serialNumber, activity.plans);
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        if (result) {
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
