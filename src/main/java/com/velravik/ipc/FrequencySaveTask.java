/*
 * Sends one power frequency option to the camera. Only once the camera accepts it does the task
 * move selectedOption and the checked radio button to that option. On failure, both are left as
 * they were and only a toast is shown.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

final class FrequencySaveTask extends AsyncTask<Object, Object, Boolean> {

	private ProgressDialog progressDialog;

	final SettingParamsFrequencyActivity activity;
	private final int frequency;

	FrequencySaveTask(final SettingParamsFrequencyActivity activity, final int frequency) {
		super();
		this.activity = activity;
		this.frequency = frequency;
	}

	@Override
	protected final Boolean doInBackground(final Object... params) {
		boolean success = activity.manager.setPowerFreq(activity.camera.sn, frequency);
		return success;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Boolean result) {
		if (result) {
			// selectedOption takes the value given to the constructor, not a value read back from
			// the camera.
			activity.selectedOption = frequency;
			// Values other than 0 and 1 are stored but check no button.
			if (frequency == 0) {
				activity.optionGroup.check(R.id.frequency_option_0);
			} else if (frequency == 1) {
				activity.optionGroup.check(R.id.frequency_option_1);
			}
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
