/*
 * Shows the progress view, calls the native terminate for activity.record on the device's
 * connection in the background, then hides the view; the native return value is ignored.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;

import spider.szc.JNI;

/**
 * Stops playback of record, then always finishes the activity.
 */
final class TerminatePlaybackTask extends AsyncTask {
    final RecordRemoteFilePlayerActivity activity;

    TerminatePlaybackTask(final RecordRemoteFilePlayerActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(final Object... nothing) {
        return JNI.sdcardRecordTerminatePlayBack(this.activity.device.connect, this.activity.record);
    }

    protected final void onPostExecute(final Object result) {
        this.activity.progressView.setVisibility(View.INVISIBLE);
        // finish runs only after the native call has returned, so the activity stays open while
        // playback is being stopped.
        this.activity.finish();
        super.onPostExecute(result);
    }

    protected final void onPreExecute() {
        this.activity.progressView.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
