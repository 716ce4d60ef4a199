/*
 * Loads a device's base information off the UI thread for the settings activity. onPreExecute
 * shows a spinner the user cannot dismiss, and doInBackground asks the activity's helper to fill a
 * new BaseInfo for the camera's serial. onPostExecute then shows the data or a failure toast and
 * closes the spinner. The activity's baseInfo is written in the background and read by
 * showBaseInfo only after that work has finished.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

final class BaseInfoLoadTask extends AsyncTask{

    final DeviceBaseInfoSettingActivity activity;

    BaseInfoLoadTask(DeviceBaseInfoSettingActivity activity)
    {
        this.activity = activity;
    }


    protected final Object doInBackground(Object[] params)
    {
        // A fresh object replaces any earlier one before the helper fills it.
        this.activity.baseInfo = new JNI.BaseInfo();
        boolean result = this.activity.helper.getBaseInfo(this.activity.camera.sn, this.activity.baseInfo);

        return Boolean.valueOf(result);
    }

    protected final void onPostExecute(Object result)
    {
        if (((Boolean)result).booleanValue()){
            this.activity.showBaseInfo();

        }else {
            Toast.makeText(this.activity.context, R.string.data_operate_fail, Toast.LENGTH_SHORT).show();
        }
        // Runs on both paths; since the dialog is not cancelable, this is the only place it
        // closes.
        this.progressDialog.dismiss();
        super.onPostExecute(result);
    }

    private ProgressDialog progressDialog;
    protected final void onPreExecute()
    {
        this.progressDialog = new ProgressDialog(this.activity.context);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(this.activity.getString(R.string.progress_tip_get_baseinfo));
        this.progressDialog.show();
        super.onPreExecute();
    }
}
