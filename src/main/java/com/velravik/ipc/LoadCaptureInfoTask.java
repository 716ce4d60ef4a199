/*
 * Background task that loads the capture alarm settings for the activity's camera from the device.
 * onPreExecute shows a spinner dialog, and the worker fills a new activity.captureInfo through the
 * device manager. onPostExecute then either displays those values or shows a login failure toast
 * and closes the screen.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

final class LoadCaptureInfoTask extends AsyncTask {	
	
	LoadCaptureInfoTask(SettingAlarmCaptureActivity activity) {
		this.activity = activity;		
	}
	final SettingAlarmCaptureActivity activity;
	private ProgressDialog progressDialog;
	@Override
	protected final Object doInBackground(Object... params) {		
		// A fresh object is filled on the worker, and showCaptureInfo reads it only after success.
		activity.captureInfo = new JNI.CaptureInfo();
		return activity.deviceManager.getCaptureInfo(activity.camera.sn, activity.captureInfo);
	}

	@Override
	protected final void onPostExecute(Object result) {		
		Boolean success = (Boolean) result;
		if(success){
			SettingAlarmCaptureActivity.showCaptureInfo(activity, activity.captureInfo);
		}
		else{
			Toast.makeText(activity.context, R.string.device_login_fail, Toast.LENGTH_SHORT).show();
			// On failure the screen is closed, but the dialog below is still dismissed.
			activity.finish();
		}
		progressDialog.dismiss();
		super.onPostExecute(success);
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
