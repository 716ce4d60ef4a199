/*
 * Loads event recordings from the device behind a modal progress dialog. The activity's request is
 * filled for page 1, up to 50 event records, from the start of 1970 to a default DateTime, and
 * searchRecords fills a fresh response. On success the response list replaces eventRecords. The
 * load-more footer is shown only while fewer records than totalNum have arrived. request and
 * response are activity fields shared with the normal-record load task, so each run overwrites
 * them.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import spider.szc.JNI;

final class RecordRemoteFileEventLoadTask extends AsyncTask {
	final RecordRemoteFileListActivity activity;
	private ProgressDialog progressDialog;
	
	RecordRemoteFileEventLoadTask(RecordRemoteFileListActivity activity) {
		super();
		this.activity = activity;
		this.progressDialog = new ProgressDialog(activity.context);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// These fields are written off the UI thread, and onPostExecute reads response back on it.
		this.activity.request.currentPage = 1;
		this.activity.request.pageNum = 50;
		this.activity.request.flag = JNI.RECORD_TYPE_REQUEST_REFRESH;
		this.activity.request.channel = 0;
		this.activity.request.recordType = JNI.RECORD_TYPE_EVENT;
		this.activity.request.from = new JNI.DateTime(1970, 1, 1, 0, 0, 0);
		this.activity.request.to = new JNI.DateTime();
		this.activity.response = new JNI.SearchRecordResponse();
		return this.activity.deviceManager.searchRecords(this.activity.device.sn,
				this.activity.request, this.activity.response);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		if (success) {
			this.activity.eventRecords = this.activity.response.list;
			this.activity.recordAdapter.notifyDataSetChanged();
			// Receiving 50 of a totalNum of 120 shows the load-more footer, while 30 of 30 hides
			// it.
			if (this.activity.eventRecords.size() >= this.activity.response.totalNum) {
				this.activity.recordListView.hideLoadMore();
			} else {
				this.activity.recordListView.showLoadMore();
			}
		} else {
			// Nothing to load more of after a failed load.
			this.activity.recordListView.hideLoadMore();
		}
		this.progressDialog.dismiss();
		super.onPostExecute(success);
	}

	@Override
	protected final void onPreExecute() {
		this.progressDialog.setMessage("Loading...");
		this.progressDialog.setCancelable(false);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.show();
		super.onPreExecute();
	}
}
