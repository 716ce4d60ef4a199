/*
 * Registers a device in the background while a spinner dialog covers the screen. onPreExecute
 * shows the dialog on the UI thread. doInBackground builds the request XML, sends it, parses an
 * integer result code and refreshes currentDevice through findDevice. onPostExecute closes the
 * dialog and reports the code. The activity's currentDevice is shared state: it is read and
 * replaced on the worker thread, then handed back to the caller on success.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.InputStream;

final class AddDeviceTask extends AsyncTask {
    private ProgressDialog progressDialog;
    final AddDeviceActivity activity;

    AddDeviceTask(AddDeviceActivity activity2) {
        this.activity = activity2;
    }

    protected final Object doInBackground(Object... objArr) {
        String requestXml = this.activity.buildRequestXml();
        // The response stream goes straight into parseResultCode, so the returned code reflects
        // both the send and the parse.
        InputStream response = AddDeviceActivity.sendRequest(this.activity, requestXml);
        int result = AddDeviceActivity.parseResultCode(response);
        // currentDevice is reassigned whatever the result code is, so after a failure the activity
        // still holds the looked-up device.
        this.activity.currentDevice = AddDeviceActivity.findDevice(this.activity, this.activity.currentDevice);
        return Integer.valueOf(result);
    }

    protected final void onPostExecute(Object obj) {
        Integer result = (Integer) obj;
        // The dialog is dismissed before the branches so it closes on every outcome, including the
        // success path that finishes the activity.
        this.progressDialog.dismiss();
        // Code 0 means registered: the camera is handed to the list as the "camera" extra and the caller
        // gets result code 20. Codes 1 and 4 have their own messages, and every other code is a
        // generic failure.
        if (result.intValue() == 0) {
            Toast.makeText(this.activity.context, R.string.registered_now, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this.activity, RemoteListActivity.class);
            // The camera is stored through the activity's app object under "camera", not on the
            // intent passed to setResult.
            this.activity.app.putExtra("camera", this.activity.currentDevice);
            this.activity.setResult(20, intent);
            this.activity.finish();
        } else if (result.intValue() == 1) {
            Toast.makeText(this.activity.context, R.string.input_operpassword_wrong, Toast.LENGTH_SHORT).show();
        } else if (result.intValue() == 4) {
            Toast.makeText(this.activity.context, R.string.input_user_wrong_haveuser, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.activity.context, R.string.register_fail, Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(result);
    }

    protected final void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.activity.context);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage(this.activity.getString(R.string.device_registering));
        this.progressDialog.show();
        super.onPreExecute();
    }
}
