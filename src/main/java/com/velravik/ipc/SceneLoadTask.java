/*
 * Reads the camera's scene option on a worker thread and marks it through the activity's static
 * checkScene helper.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;

final class SceneLoadTask extends AsyncTask<Object, Object, Integer> {

	private ProgressDialog progressDialog;

	final SettingParamsSceneActivity activity;

	SceneLoadTask(final SettingParamsSceneActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Integer doInBackground(final Object... params) {
		int result = activity.manager.getScene(activity.camera.sn);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Integer result) {
		activity.selectedOption = result;
		// Only 0, 1 and 2 are accepted. Any other reply, for example 3 or -1, is shown as scene 0.
		if (activity.selectedOption < 0 || activity.selectedOption > 2) {
			activity.selectedOption = 0;
		}
		// checkScene is static, so the activity is passed to it explicitly along with the clamped
		// option.
		SettingParamsSceneActivity.checkScene(activity, activity.selectedOption);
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
