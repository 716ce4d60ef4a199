/*
 * Reads the camera's mail settings into the activity's mailInfo on a worker thread and, on
 * success, lets showMailInfo fill the form. A failed read closes the screen with a toast instead
 * of leaving an empty form to edit.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;

final class EmailLoadTask extends AsyncTask<Object, Object, Boolean> {

	private ProgressDialog progressDialog;

	final SettingParamsEmailActivity activity;

	EmailLoadTask(final SettingParamsEmailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Boolean doInBackground(final Object... params) {
		// A fresh MailInfo is filled in by getMailInfo and shown only if that call succeeds.
		activity.mailInfo = new JNI.MailInfo();
		boolean success = activity.sessionManager.getMailInfo(
				activity.camera.sn, activity.mailInfo);
		return success;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Boolean result) {
		if (result) {
			// mailInfo was replaced in doInBackground, so the form shown here holds only values
			// from this read.
			SettingParamsEmailActivity.showMailInfo(activity, activity.mailInfo);
		} else {
			Toast.makeText(activity.context, R.string.save_params_failed, Toast.LENGTH_SHORT)
					.show();
			// finish is called before the dialog is dismissed below; both run on the UI thread in
			// this order.
			activity.finish();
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
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(activity.getString(R.string.request_data));
		progressDialog.show();
		super.onPreExecute();
	}
}
