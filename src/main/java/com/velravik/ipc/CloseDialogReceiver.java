/*
 * Forwards every broadcast it gets to RemoteListActivity.markPendingReload for its activity; the
 * intent's action and extras are not read, so which broadcasts arrive depends only on how it is
 * registered.
 */
package com.velravik.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the list while it is started: the system dialogs closing (the HOME key) marks the
 * list for a reload when it is started again.
 */
final class CloseDialogReceiver extends BroadcastReceiver {
    final RemoteListActivity activity;

    CloseDialogReceiver(final RemoteListActivity activity) {
        this.activity = activity;
    }

    public final void onReceive(final Context context, final Intent intent) {
        RemoteListActivity.markPendingReload(this.activity);
    }
}
