/*
 * Loads CloudStorageActivity's device list behind a modal progress dialog. onPreExecute shows the
 * dialog. doInBackground posts a storage request for AppConfig.account and stores the parsed
 * result in activity.devices. onPostExecute then installs a CloudStorageAdapter or shows the empty
 * image, and finally dismisses the dialog.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.velravik.ipc.file.AppConfig;

final class CloudStorageLoadTask extends AsyncTask {
	final CloudStorageActivity activity;
	ProgressDialog progressDialog;
	
	CloudStorageLoadTask(final CloudStorageActivity activity) {
		super();
		this.activity = activity;
		// The dialog is built in the constructor, so it exists before onPreExecute shows it.
		progressDialog = new ProgressDialog(activity.context);
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		String request = CloudStorageActivity.buildStorageTypeRequest(AppConfig.account);
		String resp = activity.postRequest(request);
		// devices is written on the worker thread. The UI thread reads it only in onPostExecute,
		// which runs after this method returns.
		activity.devices = activity.parseDevices(resp);
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A null result from parseDevices is handled the same way as an empty list.
		if (activity.devices != null && activity.devices.size() > 0) {
			activity.listView.setAdapter(new CloudStorageAdapter(activity));
		} else {
			activity.emptyImage.setVisibility(View.VISIBLE);
			activity.listView.setVisibility(View.INVISIBLE);
		}
		progressDialog.dismiss();
		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		progressDialog.setMessage("Loading...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}
}
