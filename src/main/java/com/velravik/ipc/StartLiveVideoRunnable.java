/*
 * Points the given intent at P2PLiveVideoActivity, sleeps 50 ms on whatever thread runs it, then
 * starts that activity for a result with request code 0.
 */
package com.velravik.ipc;

import android.content.Intent;

final class StartLiveVideoRunnable implements Runnable {
    final RemoteListActivity activity;
    private final Intent intent;

    StartLiveVideoRunnable(final RemoteListActivity activity, final Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public final void run() {
        this.intent.setClass(this.activity.context, P2PLiveVideoActivity.class);
        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.activity.startActivityForResult(this.intent, 0);
    }
}
