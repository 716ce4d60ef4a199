/*
 * Runs a cloud-storage apply request off the UI thread for CloudStorageApplyActivity. onPreExecute
 * shows a progress dialog that cannot be cancelled. doInBackground builds the request from
 * AppConfig.account and the activity's selectedSize and times, posts it, and turns the reply into
 * an integer code. onPostExecute acts on that code and dismisses the dialog.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;

final class AddStorageTask extends AsyncTask {
	ProgressDialog progressDialog;
	final CloudStorageApplyActivity activity;

	AddStorageTask(CloudStorageApplyActivity applyActivity) {
		super();
		activity = applyActivity;
		progressDialog = new ProgressDialog(applyActivity.context);
	}

	protected final Object doInBackground(Object aobj[]) {
		String request = CloudStorageApplyActivity.buildApplyRequest(
				AppConfig.account, activity.selectedSize, activity.times);
		String response = CloudStorageApplyActivity.postXml(request);
		return CloudStorageApplyActivity.parseErrorCode(response);
	}

	protected final void onPostExecute(Object obj) {
		Integer integer = (Integer) obj;

		// Code 0 adds the selected size to the running total sizes and shows it, so 10 plus 5
		// shows "15 GB", then opens the confirm dialog. Code 1 and every other code only show a
		// toast.
		switch (integer) {
		case 0:
			activity.sizes = activity.sizes
					+ activity.selectedSize;
			activity.sizeText
					.setText((new StringBuilder(String.valueOf(activity.sizes)))
							.append(" GB").toString());
			CloudStorageApplyActivity.showApplyConfirmDialog(activity);
			break;
		case 1:
			Toast.makeText(activity.context, R.string.cloud_storage_apply_no_info, Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(activity.context, R.string.cloud_storage_apply_setting_fail, Toast.LENGTH_LONG).show();
			break;
		}
		// The dialog is dismissed on every branch, after the toast or the confirm dialog is shown.
		progressDialog.dismiss();
		super.onPostExecute(obj);
	}

	protected final void onPreExecute() {
		progressDialog.setMessage(activity.getString(R.string.cloud_storage_apply_setting));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}
}
