/*
 * Background task that writes the cover alarm settings back to the device under a spinner dialog.
 * The worker builds a new CoverInfo from the loaded coverInfo's channel, the open checkbox and the
 * chosen sensitivity, then sends it for the camera's serial. The Boolean result picks a success or
 * failure toast before the dialog is dismissed.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI.CoverInfo;

final class SaveCoverInfoTask extends AsyncTask {

	SaveCoverInfoTask(SettingAlarmCoverActivity activity) {
		this.activity = activity;
	}

	final SettingAlarmCoverActivity activity;
	private ProgressDialog progressDialog;

	@Override
	protected final Object doInBackground(Object... params) {
		CoverInfo cover = new CoverInfo();
		// coverInfo must already have been loaded; only its channel is carried over.
		cover.setChannel(activity.coverInfo.channel);
		cover.setOpen(activity.openCheckBox.isChecked());
		cover.setSensitivity(activity.sensitivity);
		return activity.deviceManager.setCoverInfo(activity.camera.sn, cover);		
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean status = (Boolean) result;
		// The toasts reuse the push-setting messages.
		if (status)
			Toast.makeText(activity.context, R.string.set_device_push_success, Toast.LENGTH_SHORT).show();
		else {
			Toast.makeText(activity.context, R.string.set_device_push_fail, Toast.LENGTH_SHORT).show();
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
		progressDialog.setMessage(activity.getString(R.string.processing_option));
		progressDialog.show();
		super.onPreExecute();
	}
}
