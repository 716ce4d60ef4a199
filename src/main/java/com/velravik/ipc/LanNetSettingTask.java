/*
 * Applies a LAN network setting to the activity's camera in the background and returns the
 * camera's resulting address to the caller. onPreExecute shows a spinner that cannot be cancelled,
 * and doInBackground runs applyNetSettings. On success onPostExecute puts the camera's ip and
 * netmask into the result intent with code 1001 and finishes; otherwise it shows a failure toast.
 * The camera's ip and netmask are written on the worker thread before the UI thread reads them.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

final class LanNetSettingTask extends AsyncTask {
    private ProgressDialog progressDialog;
    final LanDeviceNetSettingActivity activity;

    LanNetSettingTask(LanDeviceNetSettingActivity activity2) {
        this.activity = activity2;
    }

    /**
     * The return value is the native call's result alone; the address update and lookup that
     * follow never change it.
     */
    private Boolean applyNetSettings() {
        Boolean setSuccess = Boolean.valueOf(JNI.setLanDeviceNet(this.activity.camera.sn, this.activity.netSettings));
        try {
            // Waits five seconds after the native call before any address update or device lookup.
            Thread.sleep(5000L);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        // With a static address, the camera takes the values that were sent. With DHCP the address
        // is not known here, so the camera's serial number is searched for among the enumerated
        // devices.
        if (!this.activity.useDhcp) {
            this.activity.camera.ip = this.activity.netSettings.ip;
            this.activity.camera.netmask = this.activity.netSettings.netmask;
        } else {
            // the device may take a new address, so look it up again
            Boolean match = Boolean.valueOf(false);
            JNI.Device[] devices = JNI.enumDevices();
            // The loop does not stop at a match, so if a serial appears twice the last entry wins.
            for (int i = 0; devices != null && i < devices.length; i++) {
                if (devices[i].sn.equals(this.activity.camera.sn)) {
                    this.activity.camera.ip = devices[i].ip;
                    this.activity.camera.netmask = devices[i].netmask;
                    match = Boolean.valueOf(true);
                }
            }
            // If the first enumeration misses the serial, one more search runs a second later; if
            // that also misses, the camera keeps its old ip and netmask.
            if (!match.booleanValue()) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException retryInterrupt) {
                    retryInterrupt.printStackTrace();
                }
                JNI.Device[] retryDevices = JNI.enumDevices();
                for (int i2 = 0; retryDevices != null && i2 < retryDevices.length; i2++) {
                    if (retryDevices[i2].sn.equals(this.activity.camera.sn)) {
                        this.activity.camera.ip = retryDevices[i2].ip;
                        this.activity.camera.netmask = retryDevices[i2].netmask;
                    }
                }
            }
        }
        return setSuccess;
    }

    protected final Object doInBackground(Object... objArr) {
        return applyNetSettings();
    }

    protected final void onPostExecute(Object obj) {
        Boolean result = (Boolean) obj;
        if (result.booleanValue()) {
            Toast.makeText(this.activity.context, R.string.dhcp_modify_success, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this.activity.context, RemoteListActivity.class);
            intent.putExtra("ip", this.activity.camera.ip);
            intent.putExtra("netmask", this.activity.camera.netmask);
            this.activity.setResult(1001, intent);
            this.activity.finish();
        } else {
            Toast.makeText(this.activity.context, R.string.dhcp_modify_fail, Toast.LENGTH_LONG).show();
        }
        // The dialog is closed on both branches, after finish() has been requested on success.
        this.progressDialog.dismiss();
        super.onPostExecute(result);
    }

    protected final void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.activity.context);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(this.activity.getString(R.string.dhcp_applying));
        this.progressDialog.show();
        super.onPreExecute();
    }
}
