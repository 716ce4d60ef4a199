/*
 * Runs the password recovery request on a worker thread, then posts message 0 to the activity's
 * handler so that FindPasswordHandler reads the results on the handler's thread.
 */
package com.velravik.ipc;

import android.os.Message;

final class FindPasswordRunnable implements Runnable {
    final FindPasswordActivity activity;

    FindPasswordRunnable(FindPasswordActivity activity2) {
        this.activity = activity2;
    }

    public final void run() {
        this.activity.sendFindPasswordRequest();
        Message msg = this.activity.handler.obtainMessage();
        msg.what = 0;
        this.activity.handler.sendMessage(msg);
    }
}
