/*
 * Background task that loads the cover alarm settings for the activity's camera from the device.
 * onPreExecute shows a spinner dialog, and the worker fills a new activity.coverInfo through the
 * device manager. onPostExecute then either displays those values or shows a login failure toast
 * and finishes the activity.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

final class LoadCoverInfoTask extends AsyncTask {
	
	LoadCoverInfoTask(SettingAlarmCoverActivity activity) {
		this.activity = activity;		
	}
	final SettingAlarmCoverActivity activity;
	private ProgressDialog progressDialog;
	@Override
	protected final Object doInBackground(Object... params) {		
		// Replaced before each load; showCoverInfo reads it only after success.
		activity.coverInfo = new JNI.CoverInfo();
		return activity.deviceManager.getCoverInfo(activity.camera.sn, activity.coverInfo);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean status = (Boolean) result;
		if(status){
			SettingAlarmCoverActivity.showCoverInfo(activity, activity.coverInfo);
		}
		else{
			Toast.makeText(activity.context, R.string.device_login_fail, Toast.LENGTH_SHORT).show();
			// The activity finishes on failure, and the dialog is still dismissed right after.
			activity.finish();
		}
		progressDialog.dismiss();
		super.onPostExecute(status);
	}

	@Override
	protected final void onPreExecute() {		
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.getString(R.string.waiting));
		progressDialog.show();
		super.onPreExecute();
	}
}
