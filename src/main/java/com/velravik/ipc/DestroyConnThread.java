/*
 * Worker thread that logs the device name under the list activity's tag, then passes the device's
 * connect handle to the native destroyConn call.
 */
package com.velravik.ipc;

import android.util.Log;

import com.velravik.ipc.push2.Camera;

import spider.szc.JNI;

final class DestroyConnThread extends Thread {
    final ExitListTask task;
    private final Camera device;

    DestroyConnThread(final ExitListTask task, final Camera device) {
        this.task = task;
        this.device = device;
    }

    public final void run() {
        Log.d(this.task.activity.tag, "destroy:" + this.device.name);
        JNI.destroyConn(this.device.connect);
    }
}
