/*
 * Sends the pause action for the open recording over the device's connection on a background
 * thread. onPreExecute enables resume, disables pause and shows the progress view before the call;
 * onPostExecute only hides the view, since the native return value is not inspected.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;

import spider.szc.JNI;

final class PauseVideoTask extends AsyncTask {
    final RecordRemoteFilePlayerActivity activity;

    PauseVideoTask(final RecordRemoteFilePlayerActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(final Object... nothing) {
        return JNI.sdcardRecordPauseOrRePlayVideo(this.activity.device.connect, JNI.PLAYBACK_ACTION_PAUSE);
    }

    protected final void onPostExecute(final Object result) {
        this.activity.progressView.setVisibility(View.INVISIBLE);
        super.onPostExecute(result);
    }

    protected final void onPreExecute() {
        this.activity.resumeButton.setEnabled(true);
        this.activity.pauseButton.setEnabled(false);
        this.activity.progressView.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
