/*
 * Worker thread that closes the connection handle of an ApStep3Activity's camera through
 * JNI.destroyConn, so that native call does not run on the thread that starts it.
 */
package com.velravik.ipc;

import spider.szc.JNI;

final class ApStep3DisconnectThread extends Thread {
    final ApStep3Activity activity;

    ApStep3DisconnectThread(ApStep3Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Called off the UI thread; the handle is zeroed only after destroyConn returns.
        JNI.destroyConn(activity.camera.connect);
        activity.camera.connect = 0;
    }
}
