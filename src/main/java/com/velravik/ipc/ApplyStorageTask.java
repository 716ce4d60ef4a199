/*
 * Fetches the account's current cloud-storage service off the UI thread and shows it on
 * CloudStorageApplyActivity. The request is built from AppConfig.account alone, and the activity's
 * parseApplyResult turns the reply into a status code on the worker thread. onPostExecute then
 * reads the activity's sizes and times fields to fill the screen. A progress dialog stays up from
 * before the request until after the chosen branch has run.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;

final class ApplyStorageTask extends AsyncTask {
	ProgressDialog progressDialog;
	final CloudStorageApplyActivity activity;

	ApplyStorageTask(CloudStorageApplyActivity applyActivity) {
		super();
		activity = applyActivity;
		progressDialog = new ProgressDialog(applyActivity.context);
	}

	protected final Object doInBackground(Object aobj[]) {
		String request = CloudStorageApplyActivity.buildGetServiceRequest(
				AppConfig.account);
		String response = CloudStorageApplyActivity.postXml(request);
		return activity.parseApplyResult(response);
	}

	protected final void onPostExecute(Object obj) {
		Integer integer = (Integer) obj;
		// With -1 the size label is set to "0 GB" and control falls into default, so the fail
		// toast also shows. With 0 the size label shows sizes with " GB", the size input is reset
		// to "0" and the period input gets times. With 1 only the no-info toast shows.
		switch (integer.intValue()) {
		case -1:
			activity.sizeText.setText("0 GB");
			// falls through to the error toast
		default:
			Toast.makeText(activity.context, R.string.cloud_storage_apply_getting_fail, Toast.LENGTH_LONG).show();
			break;

		case 0:
			activity.sizeText.setText((new StringBuilder(String
					.valueOf(activity.sizes))).append(" GB").toString());
			activity.sizeInput.setText("0");
			activity.periodInput.setText((new StringBuilder().append(activity.times)).toString());
			break;

		case 1:
			Toast.makeText(activity.context, R.string.cloud_storage_apply_no_info, Toast.LENGTH_LONG).show();
			break;
		}
		progressDialog.dismiss();
		super.onPostExecute(obj);
	}

	protected final void onPreExecute() {
		progressDialog.setMessage(activity.getString(R.string.cloud_storage_apply_getting));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}
}
