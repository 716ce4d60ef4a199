/*
 * Runs activity.regist() on a worker thread, then sends what 0 to activity.handler, so
 * RegistHandler only reads the outcome after regist has returned.
 */
package com.velravik.ipc;

import android.os.Message;

final class RegistRunnable implements Runnable {
    final RegistActivity activity;

    RegistRunnable(final RegistActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.regist();
        final Message message = this.activity.handler.obtainMessage();
        message.what = 0;
        this.activity.handler.sendMessage(message);
    }
}
