/*
 * Background task that searches the LAN for cameras under an indeterminate progress dialog and
 * stores the found list in the activity's deviceList. The worker returns how many it found.
 * onPostExecute then reports none, reports too many, or starts the access point setup task when
 * exactly one was found.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

final class ScanApTask extends AsyncTask {
	final ApStep2Activity activity;
	ScanApTask(ApStep2Activity activity) {
		this.activity = activity;
		// The dialog is built when the task is constructed and only configured and shown in
		// onPreExecute.
		progressDialog = new ProgressDialog(activity.context);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		   activity.deviceList = ApStep2Activity.loadLanCameras();
		return activity.deviceList.size();
	}
	ProgressDialog progressDialog;

	@Override
	protected final void onPostExecute(Object result) {
		Integer success = (Integer) result;		
		// A count of 0 or less reports none, and 2 or more reports too many. Only a count of
		// exactly 1 connects to it.
		if (success <= 0) {
			Toast.makeText(activity.context, R.string.no_device_cellular,
					Toast.LENGTH_LONG).show();
		} else if (success > 1) {
			Toast.makeText(activity.context, R.string.too_many_cellular,
					Toast.LENGTH_LONG).show();
		} else {
			ApStep2Activity.startApConfigTask(activity);					
		}
		
		progressDialog.dismiss();
		super.onPostExecute(success);
	}

	@Override
	protected final void onPreExecute() {
		progressDialog.setMessage(activity.getString(R.string.searching_cellular));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		super.onPreExecute();
	}

}
