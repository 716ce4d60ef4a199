/*
 * Sends one TimeInfo to the camera identified by activity.camera.sn on a worker thread, behind a
 * spinner that cannot be cancelled. Afterwards it shows a short toast saying whether the save
 * worked. Unlike TimeQueryTask, a failure leaves the activity open.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

final class TimeSetTask extends AsyncTask<JNI.TimeInfo, Void, Boolean> {
    final SettingTimeActivity activity;

    private ProgressDialog progressDialog;

    TimeSetTask(SettingTimeActivity act) {
        activity = act;
    }

    @Override
    protected final Boolean doInBackground(JNI.TimeInfo... infos) {
        // Only the first argument is used, so execute must receive at least one TimeInfo; any
        // further ones are ignored.
        return activity.deviceManager.setTimeInfo(activity.camera.sn, infos[0]);
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        if (result)
            Toast.makeText(activity.context, R.string.save_code_ok, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(activity.context, R.string.save_code_failure, Toast.LENGTH_SHORT).show();

        progressDialog.dismiss();
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        // The dialog is created here, so the dismiss in onPostExecute depends on this method
        // having run first.
        progressDialog = new ProgressDialog(activity.context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getString(R.string.saving));
        progressDialog.show();
        super.onPreExecute();
    }
}
