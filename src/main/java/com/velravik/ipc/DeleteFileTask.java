/*
 * Deletes one cloud video in the background, then updates the list. The current tab picks which
 * activity list the stored position indexes, and CloudFileApi.deleteFile is told whether that is
 * the alarm tab. On a true result the entry is removed from that same list, which the load tasks
 * hand to the list's adapter, and the adapter is notified. Either way a toast reports the outcome
 * and the progress dialog is dismissed.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.velravik.ipc.cloud.CloudFileApi;
import com.velravik.ipc.cloud.model.CloudFile;

import java.util.List;

final class DeleteFileTask extends AsyncTask<Object, Object, Object> {

	private final int position;

	private List<CloudFile> files;

	private ProgressDialog progressDialog;

	final CloudFileListActivity activity;

	DeleteFileTask(CloudFileListActivity av, int i) {
		activity = av;
		position = i;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// 0 is the alarm list, 1 the normal list
		if (activity.currentTab == 0) {
			files = activity.cloudFiles;
		} else if (activity.currentTab == 1) {
			files = activity.eventFiles;
		}

		CloudFile file = files.get(position);
		return CloudFileApi.deleteFile(activity.camera.storageToken, file, activity.currentTab == 0 ? true : false);
	}

	@Override
	protected final void onPostExecute(Object result) {
		final Boolean ret = (Boolean) result;
		if (ret) {
			files.remove(position);
			((BaseAdapter) activity.fileListView.getAdapter()).notifyDataSetChanged();

			Toast.makeText(activity.context, R.string.tip_delete_file_success, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity.context, R.string.tip_delete_file_fail, Toast.LENGTH_LONG).show();
		}
		progressDialog.dismiss();

		super.onPostExecute(ret);
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setMessage("Loding...");
		// With cancelling turned off, the dialog stays up until onPostExecute dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		super.onPreExecute();
	}

}
