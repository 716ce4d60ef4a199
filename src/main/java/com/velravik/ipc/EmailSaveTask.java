/*
 * Writes one MailInfo to the camera on a worker thread behind a spinner that cannot be cancelled,
 * and reports the result by toast without touching the form.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

/**
 * 将邮箱参数项发送给设备的异步任务
 * 
 * @see android.os.AsyncTask
 */
final class EmailSaveTask extends AsyncTask<JNI.MailInfo, Object, Boolean> {

	private ProgressDialog progressDialog;

	final SettingParamsEmailActivity activity;

	EmailSaveTask(final SettingParamsEmailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Boolean doInBackground(JNI.MailInfo... params) {
		// Only the first MailInfo passed to execute is sent, so the caller must pass at least one;
		// any further ones are ignored.
		boolean success = activity.sessionManager.setMailInfo(activity.camera.sn, params[0]);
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
		// The dialog is dismissed after the toast on both paths, so the screen stays blocked until
		// the camera answers.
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
		progressDialog.setMessage(activity.getString(R.string.sending_data));
		progressDialog.show();
		super.onPreExecute();
	}
}
