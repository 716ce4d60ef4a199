/*
 * Reads the camera's current time settings on a worker thread behind a spinner that cannot be
 * cancelled. On success it passes the filled TimeInfo to showTimeInfo; on failure it shows a toast
 * and closes the activity.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

final class TimeQueryTask  extends AsyncTask<Object, Void, Boolean>{
    final SettingTimeActivity activity;

    private ProgressDialog progressDialog;

    TimeQueryTask(SettingTimeActivity act) {
        activity = act;
    }

    @Override
    protected final Boolean doInBackground(Object... objects) {
        // A fresh object is created on each run so that getTimeInfo has something to fill;
        // onPostExecute reads this same field.
        activity.timeInfo = new JNI.TimeInfo();
        return activity.deviceManager.getTimeInfo(activity.camera.sn, activity.timeInfo);
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        if (result) {
            SettingTimeActivity.showTimeInfo(activity, activity.timeInfo);
        } else {
            Toast.makeText(activity.context, R.string.camera_settime_get_fail, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
        progressDialog.dismiss();
        super.onPostExecute(result);
    }

    @Override
    protected final void onPreExecute() {
        // The dialog is created here, so the dismiss in onPostExecute depends on this method
        // having run first.
        progressDialog = new ProgressDialog(activity.context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getString(R.string.camera_settime_querying));
        progressDialog.show();
        super.onPreExecute();
    }
}
