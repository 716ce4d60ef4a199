/*
 * Loads the data for CloudStorageDeviceApplyActivity off the UI thread. It posts two XML requests
 * for AppConfig.account: the first reply is parsed into the activity's sizes and the second into
 * devices. onPostExecute then fills the header texts and, when sizes is positive, sets the device
 * list's adapter. The activity's fields are written on the worker thread and read on the UI thread
 * once the work has finished.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velravik.ipc.file.AppConfig;

import java.util.Collections;

final class LoadDevicesTask extends AsyncTask {
	LoadDevicesTask(CloudStorageDeviceApplyActivity applyActivity) {
		super();
		activity = applyActivity;
		progressDialog = new ProgressDialog(applyActivity.context);
	}

	protected final Object doInBackground(Object aobj[]) {
		String serviceRequest = CloudStorageDeviceApplyActivity.buildGetServiceRequest(
				AppConfig.account);
		String serviceReply = activity.postXml(serviceRequest);
		activity.parseSizes(serviceReply);
		String typeRequest = CloudStorageDeviceApplyActivity.buildStorageTypeRequest(
				AppConfig.account);
		String typeReply = activity.postXml(typeRequest);
		activity.devices = activity.parseDevices(typeReply);
		activity.deviceManager = DeviceConnectionManager.getInstance();
		// The final devices list is the one from getAllDevices, sorted so that open devices come
		// first. deviceManager is also kept on the activity.
		activity.devices = activity.deviceManager.getAllDevices();
		Collections.sort(activity.devices, new DeviceOrderComparator(this));
		return null;
	}

	protected final void onPostExecute(Object obj) {
		// When sizes is 0 or less no adapter is set, so the list stays empty. The header still
		// shows sizes, and the subheader is always formatted with a fixed 0.
		if (activity.sizes > 0)
			activity.deviceList.setAdapter(new DeviceListAdapter(activity));
		String header = String.format(activity.getString(0x7f060238),
				new Object[] { Integer.valueOf(activity.sizes) });
		activity.headerText.setText(header);
		String subHeader = String.format(activity.getString(0x7f060239),
				new Object[] { Integer.valueOf(0) });
		activity.subHeaderText.setText(subHeader);
		progressDialog.dismiss();
		super.onPostExecute(obj);
	}

	protected final void onPreExecute() {
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		super.onPreExecute();
	}

	ProgressDialog progressDialog;
	final CloudStorageDeviceApplyActivity activity;
}
