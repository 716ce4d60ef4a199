/*
 * Orders Camera objects for LoadDevicesTask's sort by their open flag alone. The task reference is
 * stored but compare never reads it.
 */
package com.velravik.ipc;

import com.velravik.ipc.push2.Camera;

import java.util.Comparator;

final class DeviceOrderComparator implements Comparator {

	final LoadDevicesTask task;

	DeviceOrderComparator(LoadDevicesTask devicesTask) {
		super();
		task = devicesTask;
	}
	
	// Open devices sort before closed ones
	public final int compare(Object obj, Object otherObj) {
		// Returns -1 when only the first is open, 1 when only the second is, and 0 when both flags
		// match.
		Camera camera = (Camera) obj;
		Camera otherCamera = (Camera) otherObj;
		if (camera.open && otherCamera.open != camera.open)
			return -1;
		return(!camera.open && otherCamera.open !=camera.open)?1:0;
	}
}
