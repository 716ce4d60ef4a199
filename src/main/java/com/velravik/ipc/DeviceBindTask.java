/*
 * Activates cloud storage for one Camera off the UI thread for CloudStorageDeviceApplyActivity. It
 * builds an activation request from AppConfig.account and the device serial, posts it, and has the
 * activity parse the reply into a success flag. On success the device list is redrawn so its rows
 * pick up the device's new state. In either case a toast reports the result and the progress
 * dialog is closed.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.push2.Camera;

final class DeviceBindTask extends AsyncTask {
	private final Camera device;
	final CloudStorageDeviceApplyActivity activity;
	private ProgressDialog progressDialog;

	DeviceBindTask(CloudStorageDeviceApplyActivity applyActivity, 
                          Camera camera) {
		super();
		activity = applyActivity;
		device = camera;
		progressDialog = new ProgressDialog(applyActivity.context);
	}

	protected final Object doInBackground(Object aobj[]) {
		String requestXml = CloudStorageDeviceApplyActivity.buildActivationRequest(
				AppConfig.account, device.sn);
		String response = activity.postXml(requestXml);
		// parseActivationResult sets open from the reply. The adapter reads open to choose the row's status text.
		return Boolean.valueOf(activity.parseActivationResult(response, device));
	}

	protected final void onPostExecute(Object obj) {
		Boolean boolean1 = (Boolean) obj;
		if (boolean1.booleanValue()) {
			// The cast expects deviceList's adapter to be a DeviceListAdapter.
			// notifyDataSetChanged makes getView run again, and getView reads each Camera's open
			// flag for the status text.
			DeviceListAdapter listAdapter = (DeviceListAdapter) activity.deviceList
					.getAdapter();
			listAdapter.notifyDataSetChanged();
			Toast.makeText(activity.context, 0x7f060234, Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(activity.context, 0x7f060235, Toast.LENGTH_LONG).show();
		}
		
		progressDialog.dismiss();
		super.onPostExecute(obj);
	}

	protected final void onPreExecute() {
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		super.onPreExecute();
	}
}
