/*
 * Reads the camera's rotation option on a worker thread and hands it to the activity's checkOption
 * once the reply arrives.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;

final class OrientationLoadTask extends AsyncTask<Object, Object, Integer> {

	private ProgressDialog progressDialog;

	final SettingParamsOrientationActivity activity;

	OrientationLoadTask(final SettingParamsOrientationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Integer doInBackground(final Object... params) {
		int result = activity.manager.getRotation(activity.camera.sn);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Integer result) {
		activity.selectedOption = result;
		// Replies outside 0 to 3 fall back to 0. For example, -1 and 7 both check option 0, so
		// checkOption receives only 0, 1, 2 or 3.
		if (activity.selectedOption < 0 || activity.selectedOption > 3) {
			activity.selectedOption = 0;
		}
		// The clamped value, not the raw reply, is what both selectedOption and the view show.
		activity.checkOption(activity.selectedOption);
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
		progressDialog.setMessage(activity.getString(R.string.request_data));
		progressDialog.show();
		super.onPreExecute();
	}
}
