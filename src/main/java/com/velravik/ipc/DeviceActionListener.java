/*
 * Dialog click handler that applies the cloud-storage service to one Camera, captured at
 * construction, by passing it with its activity to CloudStorageDeviceApplyActivity.applyService;
 * the button index is ignored.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

import com.velravik.ipc.push2.Camera;

final class DeviceActionListener implements
		android.content.DialogInterface.OnClickListener {
	private final Camera device;

	DeviceActionListener(CloudStorageDeviceApplyActivity applyActivity, 
                    Camera camera) {
		super();
		activity = applyActivity;
		device = camera;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		CloudStorageDeviceApplyActivity.applyService(activity, device);
	}
	
	final CloudStorageDeviceApplyActivity activity;
}
