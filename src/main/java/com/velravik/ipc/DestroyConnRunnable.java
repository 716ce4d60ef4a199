/*
 * Pool job that logs the current thread and camera name under the list activity's tag, then closes
 * the camera's connect handle through JNI.destroyConn.
 */
package com.velravik.ipc;

import android.util.Log;

import com.velravik.ipc.push2.Camera;

import spider.szc.JNI;

 final class DestroyConnRunnable implements Runnable {
	DestroyConnRunnable(RefreshTask refreshTask, Camera camera) {
		task = refreshTask;
		this.camera = camera;
	}

	final RefreshTask task;
	private final Camera camera;
	@Override
	public final void run() {
		Log.d(task.activity.tag, new StringBuilder(String.valueOf(Thread.currentThread().getName()))
					.append(":").append("destroy:").append(camera.name)
					.toString());
		JNI.destroyConn(camera.connect);	
	}
}
