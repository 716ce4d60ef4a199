/*
 * Runs on three threads in turn: onPreExecute shows the spinner on the UI thread, doInBackground
 * asks sessionManager for the colours by the camera's sn, and onPostExecute redraws or toasts back
 * on the UI thread. The activity's videoColor object is the only data passed between the steps.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Reads the camera's colours into activity.videoColor with getVideoColor, behind a non-cancelable spinner.
 */
final class ChrominanceLoadTask extends AsyncTask<Object, Object, Boolean> {

	/**
	 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread, so it always
	 * exists when it is dismissed.
	 */
	private ProgressDialog progressDialog;

	final SettingParamsChrominanceActivity activity;

	ChrominanceLoadTask(final SettingParamsChrominanceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Boolean doInBackground(final Object... params) {
		// The boolean only reports whether the read worked; the colours themselves land in
		// activity.videoColor, which onPostExecute passes to showVideoColor.
		boolean success = activity.sessionManager.getVideoColor(
				activity.camera.sn, activity.videoColor);
		return success;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Boolean result) {
		// On success the on-screen values are refreshed from the videoColor that was read; on
		// failure they are left as they were.
		if (result) {
			SettingParamsChrominanceActivity.showVideoColor(activity,
					activity.videoColor);
		} else {
			Toast.makeText(activity.context, R.string.save_params_failed, Toast.LENGTH_SHORT)
					.show();
		}
		// Dismissed on both paths.
		progressDialog.dismiss();
		super.onPostExecute(result);
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		// The message is the request_data string, shown until the background read returns.
		progressDialog.setMessage(activity.getString(R.string.request_data));
		progressDialog.show();
		super.onPreExecute();
	}
}
