/*
 * Reads the camera's power frequency option on a worker thread and selects the matching radio
 * button when the reply arrives.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;

final class FrequencyLoadTask extends AsyncTask<Object, Object, Integer> {

	private ProgressDialog progressDialog;

	final SettingParamsFrequencyActivity activity;

	FrequencyLoadTask(final SettingParamsFrequencyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Integer doInBackground(final Object... params) {
		int result = activity.manager.getPowerFreq(activity.camera.sn);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Integer result) {
		activity.selectedOption = result;
		// A negative reply, such as -1, is taken as option 0, so a radio button is still checked.
		if (activity.selectedOption < 0) {
			activity.selectedOption = 0;
		}
		// Only 0 and 1 have buttons. A reply of 2 stays in selectedOption but leaves the group's
		// current check as it was.
		if (activity.selectedOption == 0) {
			activity.optionGroup.check(R.id.frequency_option_0);
		} else if (activity.selectedOption == 1) {
			activity.optionGroup.check(R.id.frequency_option_1);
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
		progressDialog.setMessage(activity.getString(R.string.request_data));
		progressDialog.show();
		super.onPreExecute();
	}
}
