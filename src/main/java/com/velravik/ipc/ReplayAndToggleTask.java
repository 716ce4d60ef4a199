/*
 * Sends the replay action for the open recording over the device's connection in the background.
 * Unlike ReplayVideoTask it also flips the buttons before the call, disabling resume and enabling
 * pause, the reverse of PauseVideoTask. The progress view shows meanwhile, and the native result
 * is not checked.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;

import spider.szc.JNI;

final class ReplayAndToggleTask extends AsyncTask {
    final RecordRemoteFilePlayerActivity activity;

    ReplayAndToggleTask(final RecordRemoteFilePlayerActivity activity) {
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
        this.activity.resumeButton.setEnabled(false);
        this.activity.pauseButton.setEnabled(true);
        super.onPreExecute();
    }
}
