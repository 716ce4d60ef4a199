/*
 * Background task that writes the capture alarm settings back to the device under a spinner
 * dialog. The worker builds a new CaptureInfo from the loaded captureInfo's channel, the open and
 * email checkboxes and the activity's interval, then sends it for the camera's serial. The Boolean
 * result picks a success or failure toast before the dialog is dismissed.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI.CaptureInfo;

final class SaveCaptureInfoTask extends AsyncTask {

	SaveCaptureInfoTask(SettingAlarmCaptureActivity activity) {
		this.activity = activity;
	}

	final SettingAlarmCaptureActivity activity;
	private ProgressDialog progressDialog;

	@Override
	protected final Object doInBackground(Object... params) {
		CaptureInfo capture = new CaptureInfo();
		// captureInfo must already have been loaded, since its channel is the only value carried
		// over; the other fields come from the current controls.
		capture.setChannel(activity.captureInfo.getChannel());
		capture.setOpen(activity.openCheckBox.isChecked());
		capture.setEmail(activity.emailCheckBox.isChecked());
		capture.setInterval(activity.interval);
		return activity.deviceManager.setCaptureInfo(activity.camera.sn, capture);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean status = (Boolean) result;
		// Success and failure reuse the push-setting messages.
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
