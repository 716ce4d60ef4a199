/*
 * Ends the whole process from a background thread: it sleeps half a second, logs, and calls
 * System.exit(1). An interrupt skips only the log line, never the exit.
 */
package com.velravik.ipc;

import android.util.Log;

final class KillProcessThread extends Thread {
    final LoginActivity activity;

    KillProcessThread(LoginActivity activity2) {
        this.activity = activity2;
    }

    public final void run() {
        try {
            sleep(500);
            Log.d(this.activity.TAG, "---killProcess---");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.exit(1);
    }
}
