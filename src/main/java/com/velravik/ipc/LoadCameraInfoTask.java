/*
 * Background task that asks the server whether push is on for the current camera and sets the push
 * checkbox to match. Without a logged-in account it skips the request and returns 1. Otherwise it
 * posts the get-push XML for the account and serial and parses the result code.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velravik.ipc.file.AppConfig;

final class LoadCameraInfoTask extends AsyncTask {

	final SettingActivity activity;
	ProgressDialog progressDialog;

	LoadCameraInfoTask(SettingActivity activity) {
		super();
		this.activity = activity;
		progressDialog = new ProgressDialog(activity.context);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		int result = 1;
		if (!TextUtils.isEmpty(AppConfig.account)) {
			String content = SettingActivity.buildGetPushInfoXml(
					AppConfig.account, activity.camera.sn);
			String text = activity.postXml(content);
			result = SettingActivity.parseResultCode(text);
		}
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer success = (Integer) result;
		super.onPostExecute(success);
		// Only code 0 checks the box; any other code, including the 1 used for no account,
		// unchecks it.
		if (success == 0) {
			activity.cb_push.setChecked(true);
		} else {
			activity.cb_push.setChecked(false);
		}
		progressDialog.dismiss();
	}

	@Override
	protected final void onPreExecute() {
		progressDialog.setMessage(activity.getString(R.string.waiting));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}

}
