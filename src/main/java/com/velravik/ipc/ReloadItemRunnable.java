/*
 * Pool job that reconnects one camera at its list index by calling connectDevice with that
 * camera's own connect type.
 */
package com.velravik.ipc;

import com.velravik.ipc.push2.Camera;

final class ReloadItemRunnable implements Runnable{
	
	final RemoteListActivity activity;
	public ReloadItemRunnable(RemoteListActivity activity,Camera camera,int index) {
		this.activity = activity;
		this.camera = camera;
		this.index = index;
	}

	private Camera camera;
	private int index;
	@Override
	public void run() {
		RemoteListActivity.connectDevice(activity,camera,index,camera.connectType);
	}

}
