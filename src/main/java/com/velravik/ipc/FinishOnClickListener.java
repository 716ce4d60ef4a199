/*
 * Dialog listener used by the playback failure alert of StartPlaybackTask: any button finishes the
 * player activity, reached through the task's activity field.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final StartPlaybackTask task;

    FinishOnClickListener(final StartPlaybackTask task) {
        this.task = task;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        this.task.activity.finish();
    }
}
