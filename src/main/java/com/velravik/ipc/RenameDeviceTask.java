/*
 * Binds a device under a new name and password, then reconnects it. onPreExecute shows a
 * non-cancelable indeterminate dialog. doInBackground returns true at once when no account is set,
 * and otherwise returns the result of ServerApi.addRemote with the account and the device's
 * username. On success onPostExecute stores the new name and password on the device, restarts its
 * connection and sends 109; on failure it sends 110. RemoteListHandler turns both messages into
 * toasts.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;

import com.velravik.ipc.push2.Camera;

final class RenameDeviceTask extends AsyncTask {
    final RenameClickListener parent;
    private final Camera device;
    private final int position;
    ProgressDialog progressDialog;
    String name;
    String password;

    RenameDeviceTask(final RenameClickListener parent,
                     final EditText nameInput,
                     final EditText passwordField,
                     final Camera device,
                     final int position) {
        this.parent = parent;
        this.device = device;
        this.position = position;
        this.name = nameInput.getText().toString();
        this.password = passwordField.getText().toString().trim();
        // Created here so onPreExecute only configures and shows it; onPostExecute dismisses it on
        // both paths.
        this.progressDialog = new ProgressDialog(parent.activity.context);
    }

    protected final Object doInBackground(final Object... nothing) {
        return TextUtils.isEmpty(com.velravik.ipc.file.AppConfig.account) ?
                true :
                new com.velravik.ipc.file.ServerApi().addRemote(this.device, this.name, com.velravik.ipc.file.AppConfig.account, this.device.username, this.password);
    }

    protected final void onPostExecute(final Object result) {
        // The background result is cast to Boolean, so addRemote must yield a boolean.
        final boolean success = (Boolean) result;
        if (success) {
            this.device.name = this.name;
            this.device.password = this.password;
            this.parent.activity.startConnect(this.device, this.position);
            this.parent.activity.handler.sendEmptyMessage(109);
        } else {
            this.parent.activity.handler.sendEmptyMessage(110);
        }
        this.progressDialog.dismiss();
        super.onPostExecute(result);
    }

    protected final void onPreExecute() {
        this.progressDialog.setMessage(this.parent.activity.getString(R.string.bind_progress_text));
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.show();
        super.onPreExecute();
    }
}
