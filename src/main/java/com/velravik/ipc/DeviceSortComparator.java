/*
 * Gives the same open-first ordering of Camera objects as DeviceOrderComparator, but is built from
 * a CloudStorageDeviceApplyActivity; the activity is kept but compare never reads it.
 */
package com.velravik.ipc;

import com.velravik.ipc.push2.Camera;

import java.util.Comparator;

final class DeviceSortComparator implements Comparator {

	final CloudStorageDeviceApplyActivity activity;
	
	DeviceSortComparator(CloudStorageDeviceApplyActivity applyActivity) {
		super();
		activity = applyActivity;
	}

	// Open devices sort before closed ones
	public final int compare(Object obj, Object otherObj) {
		// Example: open against closed gives -1, closed against open gives 1, and two open or two
		// closed devices give 0, so ties keep their order under a stable sort.
		Camera camera = (Camera) obj;
		Camera otherCamera = (Camera) otherObj;

		if (camera.open && otherCamera.open != camera.open)
			return -1;
		return(!camera.open && otherCamera.open !=camera.open)?1:0;
	}
	
}
