package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velravik.ipc.file.AppConfig;

import java.util.Collections;

/**
 * Loads the purchased size and the device list in the background, then fills the list and both
 * headers.
 */
final class LoadDevicesTask extends AsyncTask {
	LoadDevicesTask(CloudStorageDeviceApplyActivity applyActivity) {
		super();
		activity = applyActivity;
		progressDialog = new ProgressDialog(applyActivity.context);
	}

	protected final Object doInBackground(Object aobj[]) {
		Object obj = CloudStorageDeviceApplyActivity.buildGetServiceRequest(
				AppConfig.account);
		obj = activity.postXml(((String) (obj)));
		// Sets sizes, which onPostExecute reads for the adapter check and the header.
		activity.parseSizes(((String) (obj)));
		obj = CloudStorageDeviceApplyActivity.buildStorageTypeRequest(
				AppConfig.account);
		obj = activity.postXml(((String) (obj)));
		activity.devices = activity.parseDevices(((String) (obj)));
		activity.deviceManager = DeviceConnectionManager.getInstance();
		// Replaces the parsed list, so the rows shown always come from DeviceManager.
		activity.devices = activity.deviceManager.getAllDevices();
		// Open devices are placed first.
		Collections.sort(activity.devices, new DeviceOrderComparator(this));
		return null;
	}

	protected final void onPostExecute(Object obj) {
		Void void1 = (Void) obj;
		// With no purchased size the adapter is never set, so the list stays empty.
		if (activity.sizes > 0)
			activity.deviceList.setAdapter(new DeviceListAdapter(activity, (byte)0));
		obj = String.format(activity.getString(0x7f060238),
				new Object[] { Integer.valueOf(activity.sizes) });
		activity.headerText.setText(((CharSequence) (obj)));
		// The sub-header count is always formatted with 0 here.
		obj = String.format(activity.getString(0x7f060239),
				new Object[] { Integer.valueOf(0) });
		activity.subHeaderText.setText(((CharSequence) (obj)));
		progressDialog.dismiss();
		super.onPostExecute(void1);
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
