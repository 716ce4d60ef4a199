/*
 * Loads normal recordings from the device behind a modal progress dialog. It fills the activity's
 * shared request for page 1, up to 50 normal records, from the start of 1970 to a default
 * DateTime, and lets searchRecords fill a fresh response. On success the response list becomes
 * normalRecords and the adapter is notified. The load-more footer appears only while fewer records
 * than totalNum have arrived. The event load task writes the same request and response fields.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;

import spider.szc.JNI;

final class RecordRemoteFileLoadTask extends AsyncTask {
	final RecordRemoteFileListActivity activity;
	private ProgressDialog progressDialog;
	
	RecordRemoteFileLoadTask(RecordRemoteFileListActivity activity) {
		super();
		this.activity = activity;
		this.progressDialog = new ProgressDialog(activity.context);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Written off the UI thread, then read back in onPostExecute on the UI thread.
		this.activity.request.currentPage = 1;
		this.activity.request.pageNum = 50;
		this.activity.request.flag = JNI.RECORD_TYPE_REQUEST_REFRESH;
		this.activity.request.channel = 0;
		this.activity.request.recordType = JNI.RECORD_TYPE_NORMAL;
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
			this.activity.normalRecords = new ArrayList();
			this.activity.normalRecords = this.activity.response.list;
			this.activity.recordAdapter.notifyDataSetChanged();
			// Receiving 50 of a totalNum of 80 shows the load-more footer, while 12 of 12 hides
			// it.
			if (this.activity.normalRecords.size() >= this.activity.response.totalNum) {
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
