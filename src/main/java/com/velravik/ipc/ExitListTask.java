/*
 * Exit sequence for RemoteListActivity: onPreExecute shows the spinner on the UI thread,
 * doInBackground starts one DestroyConnThread per open camera in activity.deviceItems and then
 * waits, and onPostExecute dismisses the spinner and finishes the activity. With the raw AsyncTask
 * type the parameters and result are plain Objects, and the result is always null.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velravik.ipc.push2.Camera;

import java.util.List;

/**
 * Shows a blocking spinner, closes every open device connection, waits one second, then finishes
 * the activity.
 */
final class ExitListTask extends AsyncTask {
    private ProgressDialog progressDialog;
    final RemoteListActivity activity;

    ExitListTask(final RemoteListActivity activity) {
        this.activity = activity;
    }

    private Void closeConnections() {
        // deviceItems is read as a List of Camera through an unchecked cast, so an element of
        // another type throws ClassCastException here. An empty list starts no thread and the task
        // still waits the full second.
        for (Camera device : (List<Camera>) activity.deviceItems) {
            // Only handles above 10000 count as open, the same threshold the playback start uses.
            if (device.connect > 10000) {
                // One thread per device, so a slow close doesn't hold up the rest.
                new DestroyConnThread(this, device).start();
            }
        }

        try {
            // Fixed one-second wait. The threads are not joined, so finishing does not wait for
            // every destroyConn.
            Thread.sleep(1000L);
        } catch (InterruptedException ie) {
            // An interrupt cuts the wait short; the stack trace is printed and the task still
            // returns, so the activity is finished all the same.
            ie.printStackTrace();
        }
        return null;
    }

    protected final Object doInBackground(final Object... nothing) {
        return closeConnections();
    }

    protected final void onPostExecute(final Object result) {
        this.progressDialog.dismiss();
        this.activity.finish();
        super.onPostExecute(result);
    }

    protected final void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.activity.context);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCanceledOnTouchOutside(false);
        // Not cancelable, so the spinner stays until the connections are closed.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(this.activity.getString(R.string.loading_text));
        this.progressDialog.show();
        super.onPreExecute();
    }
}
