/*
 * Runs one camera write for the chrominance screen off the UI thread. onPreExecute shows a spinner
 * that cannot be cancelled, doInBackground passes the camera serial number and the activity's
 * current videoColor to the session manager, and onPostExecute picks the toast from the returned
 * flag before closing the spinner.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Sends activity.videoColor to the camera with setVideoColor and only reports the outcome by toast,
 * without refreshing any controls.
 */
final class ChrominanceApplyTask extends AsyncTask<Object, Object, Boolean> {

	private ProgressDialog progressDialog;

	final SettingParamsChrominanceActivity activity;

	ChrominanceApplyTask(final SettingParamsChrominanceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Boolean doInBackground(final Object... params) {
		// videoColor is read here on the worker thread, so the value sent is whatever the activity
		// holds when the background step begins.
		boolean success = activity.sessionManager.setVideoColor(
				activity.camera.sn, activity.videoColor);
		return success;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Boolean result) {
		if (result) {
			Toast.makeText(activity.context, R.string.save_params_success, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(activity.context, R.string.save_setting_failed, Toast.LENGTH_SHORT)
					.show();
		}
		progressDialog.dismiss();
		super.onPostExecute(result);
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		// The dialog is built in onPreExecute, which AsyncTask runs on the UI thread before
		// doInBackground, so onPostExecute finds it set.
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(activity.getString(R.string.sending_data));
		progressDialog.show();
		super.onPreExecute();
	}
}
