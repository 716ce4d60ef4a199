package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;

/**
 * Submits the selected extra size and period, then adds it to the shown total on success.
 */
final class AddStorageTask extends AsyncTask {
	ProgressDialog progressDialog;
	final CloudStorageApplyActivity activity;

	AddStorageTask(CloudStorageApplyActivity applyActivity) {
		super();
		activity = applyActivity;
		progressDialog = new ProgressDialog(applyActivity.context);
	}

	protected final Object doInBackground(Object aobj[]) {
		// Reads activity fields off the UI thread, so selectedSize and times must not change while
		// the task runs.
		Object obj = CloudStorageApplyActivity.buildApplyRequest(
				AppConfig.account, activity.selectedSize, activity.times);
		obj = CloudStorageApplyActivity.postXml(((String) (obj)));
		return CloudStorageApplyActivity.parseErrorCode(((String) (obj)));
	}

	protected final void onPostExecute(Object obj) {
		Integer integer = (Integer) obj;

		switch (integer) {
		case 0:
			CloudStorageApplyActivity applyActivity = activity;
			// The new purchase adds to the running total. For example, 5 GB held plus 10 selected
			// shows "15 GB".
			applyActivity.sizes = applyActivity.sizes
					+ activity.selectedSize;
			activity.sizeText
					.setText((new StringBuilder(String.valueOf(activity.sizes)))
							.append(" GB").toString());
			CloudStorageApplyActivity.showApplyConfirmDialog(activity);
			break;
		case 1:
			Toast.makeText(activity.context, 0x7f060247, 1).show();
			break;
		default:
			Toast.makeText(activity.context, 0x7f060246, 1).show();
			break;
		}
		// Closes the dialog after success and after both error toasts.
		progressDialog.dismiss();
		super.onPostExecute(obj);
	}

	protected final void onPreExecute() {
		progressDialog.setMessage(activity.getString(0x7f060243));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}
}
