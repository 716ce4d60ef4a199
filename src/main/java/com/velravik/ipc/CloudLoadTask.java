/*
 * Loads the cloud storage choices for the account with two XML requests on a worker thread. When
 * the first request succeeds, it attaches a new CloudListAdapter over the activity's services
 * list. The ProgressDialog is created in the constructor and only shown in onPreExecute.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;

/**
 * 读取云存储列表异步任务
 * 
 * @see android.os.AsyncTask
 */
final class CloudLoadTask extends AsyncTask<Object, Object, Boolean> {

	final SettingParamsCloudActivity activity;
	ProgressDialog progressDialog;

	CloudLoadTask(final SettingParamsCloudActivity activity) {
		super();
		this.activity = activity;
		progressDialog = new ProgressDialog(activity.context);
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Boolean doInBackground(final Object... params) {
		String xml = SettingParamsCloudActivity.buildGetStorageServicesXml(AppConfig.account);
		String rsp = activity.postXml(xml);
		boolean success = activity.parseServices(rsp);
		// The device storage type is requested only after the service list has parsed. Its parse
		// outcome does not change the returned flag.
		if (success) {
			xml = SettingParamsCloudActivity.buildGetDevicesStorageTypeXml(AppConfig.account);
			rsp = activity.postXml(xml);
			activity.parseRemoteStorage(rsp);
		}
		return success;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(Result)
	 */
	@Override
	protected final void onPostExecute(final Boolean result) {
		if (result) {
			activity.serviceList.setAdapter(new CloudListAdapter(activity, (byte) 0));
		} else {
			Toast.makeText(activity.context, R.string.save_params_failed, Toast.LENGTH_LONG).show();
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
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}
}
