/*
 * Background task that calls updateAccount with the string it was built with and the camera's
 * current password, behind a non-cancelable progress dialog. onPreExecute creates and shows the
 * dialog, doInBackground runs the update off the UI thread, and onPostExecute picks a success or
 * failure toast from the Boolean result and then dismisses the dialog.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

final class ChangeAccountTask extends AsyncTask {

	ChangeAccountTask(SettingAccountActivity settingAccountActivity,
			String password) {
		activity = settingAccountActivity;
		value = password;
	}

	final SettingAccountActivity activity;
	
	private final String value;

	@Override
	protected final Object doInBackground(Object... params) {
		return SettingAccountActivity.updateAccount(activity, value, activity.camera.password);
	}

	ProgressDialog progressDialog = null;
	
	@Override
	protected final void onPostExecute(Object result) {		
		Boolean success = (Boolean) result;
		if (success)
			Toast.makeText(activity.context, R.string.success_process,
					Toast.LENGTH_SHORT).show();
		else {
			Toast.makeText(activity.context, R.string.fail_process,
					Toast.LENGTH_SHORT).show();
		}
		// The dialog is always set by then, because onPreExecute runs before onPostExecute on the
		// same task.
		progressDialog.dismiss();
		super.onPostExecute(success);
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setMessage(activity.getString(R.string.processing));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}

}
