/*
 * Sends the replay action for the open recording over the device's connection in the background,
 * showing the progress view until the call returns. The resume and pause buttons are left as they
 * are, and the native result is not checked.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;

import spider.szc.JNI;

final class ReplayVideoTask extends AsyncTask {
    final RecordRemoteFilePlayerActivity activity;

    ReplayVideoTask(final RecordRemoteFilePlayerActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(final Object... nothing) {
        return JNI.sdcardRecordPauseOrRePlayVideo(this.activity.device.connect, JNI.PLAYBACK_ACTION_REPLAY);
    }

    protected final void onPostExecute(final Object ret) {
        this.activity.progressView.setVisibility(View.INVISIBLE);
        super.onPostExecute(ret);
    }

    protected final void onPreExecute() {
        this.activity.progressView.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
