/*
 * Saves the activity's plan list to the device on a worker thread behind a progress dialog that
 * cannot be cancelled, then reports success or failure in a toast. The modified flag is cleared
 * only on success. When the task is built with finish set to true, the activity closes after the
 * attempt whether or not the save worked.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

final class SdCardPlanSaveTask extends AsyncTask<Object, Void, Boolean> {
    final SettingSDCardPlanActivity activity;

    private final boolean finishOnSave;

    private ProgressDialog progressDialog;

    SdCardPlanSaveTask(SettingSDCardPlanActivity act, boolean finish) {
        activity = act;
        finishOnSave = finish;
        progressDialog = new ProgressDialog(act.context);
    }

    @Override
    protected final Boolean doInBackground(Object... params) {
        // The live plans list is read here, on the worker thread.
        return activity.manager.setRecordPlan(activity.serialNumber, activity.plans);
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        if (result) {
            activity.modified = false;
            Toast.makeText(activity.context, R.string.save_code_ok, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity.context, R.string.save_code_failure, Toast.LENGTH_LONG).show();
        }

        progressDialog.dismiss();

        if(finishOnSave)
            activity.finish();

        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        progressDialog.setMessage(activity.getString(R.string.saving));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        super.onPreExecute();
    }
}
