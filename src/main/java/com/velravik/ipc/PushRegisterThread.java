/*
 * Background thread that stops the push heartbeat for the list activity's context, then reports
 * the current account to PushClient with the value 1.
 */
package com.velravik.ipc;

import com.velravik.ipc.push.PushClient;

final class PushRegisterThread extends Thread {
    final RemoteListActivity activity;

    PushRegisterThread(final RemoteListActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        PushClient.stopHeartbeat(this.activity.context);
        PushClient.report(com.velravik.ipc.file.AppConfig.account, 1);
    }
}
