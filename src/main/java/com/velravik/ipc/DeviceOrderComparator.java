package com.velravik.ipc;

import com.velravik.ipc.push2.Camera;

import java.util.Comparator;

final class DeviceOrderComparator implements Comparator {

	final LoadDevicesTask task;

	DeviceOrderComparator(LoadDevicesTask loaddevicestask) {
		super();
		task = loaddevicestask;
	}
	
	// Open devices sort before closed ones
	public final int compare(Object obj, Object obj1) {
		Camera camera = (Camera) obj;
		Camera camera1 = (Camera) obj1;
		// Returns -1 only for open before closed and 1 for the reverse. Equal states give 0, and
		// the stable sort keeps their order.
		if (camera.open && camera1.open != camera.open)
			return -1;
		return(!camera.open && camera1.open !=camera.open)?1:0;
	}
}
