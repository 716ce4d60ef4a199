/*
 * Sends a scanned QR code's content, together with AppConfig.account and AppConfig.password, to
 * the server off the UI thread for ConfirmQRCodeActivity and reports the outcome with a toast. The
 * content is passed to the constructor and kept for doInBackground.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;

final class ConfirmQrTask extends AsyncTask {
	private final String qrContent;
	ProgressDialog progressDialog;
	final ConfirmQRCodeActivity activity;

	ConfirmQrTask(ConfirmQRCodeActivity confirmActivity, String s) {
		super();
		activity = confirmActivity;
		qrContent = s;
		progressDialog = new ProgressDialog(confirmActivity.context);
	}

	protected final Object doInBackground(Object aobj[]) {
		String requestXml = ConfirmQRCodeActivity.buildRequestXml(AppConfig.account, AppConfig.password, qrContent);
		String response = activity.sendRequest(requestXml);
		return ConfirmQRCodeActivity.parseResult(response);
	}

	protected final void onPostExecute(Object obj) {
		Integer integer = (Integer) obj;
		// Only result 0 counts as success: it shows one toast and finishes the activity. Any other
		// code shows a different toast and leaves the activity open.
		if (integer.intValue() == 0) {
			Toast.makeText(activity.context, 0x7f0600e5, Toast.LENGTH_LONG).show();
			activity.finish();
		} else {
			Toast.makeText(activity.context, 0x7f0600e6, Toast.LENGTH_LONG).show();
		}
		// This also runs after finish() on success, so the dialog is closed in both cases.
		progressDialog.dismiss();
		super.onPostExecute(obj);
	}

	protected final void onPreExecute() {
		progressDialog.setMessage(activity.getString(0x7f0600e4));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}
}
