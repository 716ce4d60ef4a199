/*
 * Sends one rotation option to the camera. Only when the camera accepts it does the task record it
 * in selectedOption and check it through checkOption. A refused write leaves both unchanged and
 * shows a failure toast.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

final class OrientationSaveTask extends AsyncTask<Object, Object, Boolean> {

	private ProgressDialog progressDialog;

	final SettingParamsOrientationActivity activity;
	private final int orientation;

	OrientationSaveTask(final SettingParamsOrientationActivity activity, final int orientation) {
		super();
		this.activity = activity;
		this.orientation = orientation;
	}

	@Override
	protected final Boolean doInBackground(final Object... params) {
		boolean success = activity.manager.setRotation(activity.camera.sn, orientation);
		return success;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Boolean result) {
		if (result) {
			activity.selectedOption = orientation;
			// Unlike the load path, the value is not clamped here, so checkOption gets exactly the
			// value the caller passed to the constructor.
			activity.checkOption(orientation);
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
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.getString(R.string.sending_data));
		progressDialog.show();
		super.onPreExecute();
	}
}
