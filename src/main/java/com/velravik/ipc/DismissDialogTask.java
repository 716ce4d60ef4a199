/*
 * Timer task that dismisses the given progress dialog when its Timer fires; run executes on the
 * Timer's background thread, not the UI thread.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;

import java.util.TimerTask;

final class DismissDialogTask extends TimerTask {
    final RemoteListActivity activity;
    private final ProgressDialog dialog;

    DismissDialogTask(final RemoteListActivity activity, final ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void run() {
        this.dialog.dismiss();
    }
}
