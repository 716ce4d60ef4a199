/*
 * Opens recorded-file playback in the background using the player activity's state. onPreExecute
 * shows progress and sets the buttons for playing. doInBackground connects through deviceManager
 * if needed, then hands a fresh PlaybackRenderer to the native playback call so its callbacks can
 * reach the activity. onPostExecute shows the controls and, on failure, a non-cancelable alert
 * whose button finishes the activity.
 */
package com.velravik.ipc;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import spider.szc.JNI;

/**
 * Opens playback of activity.record on the device's connection. The result is Boolean true
 * only when the native call returns 0.
 */
final class StartPlaybackTask extends AsyncTask {
    final RecordRemoteFilePlayerActivity activity;

    StartPlaybackTask(final RecordRemoteFilePlayerActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(final Object... nothing) {
        // Connect first when the device has no valid connection handle
        if (this.activity.device.connect <= 10000)
            this.activity.deviceManager.connect(this.activity.device.sn);

        Boolean ret = false;
        // Checked again because the connect above may leave the handle at or below 10000. In that
        // case no playback is tried and the result stays false, so for example a handle of 0 ends
        // in the failure alert.
        if (this.activity.device.connect > 10000) {
            this.activity.renderer = new PlaybackRenderer(this.activity);
            final int code = JNI.sdcardReocrdPlaybackReocrd(this.activity.device.connect, this.activity.record, this.activity.renderer);
            Log.d(this.activity.tag, "PlaybackReocrd:" + code);
            // Codes 7, 10 and 17 keep the connection open even though they still count as failure;
            // any other nonzero code, such as 3, disconnects the device.
            if (code != 0 && code != 7 && code != 10 && code != 17)
                this.activity.deviceManager.disconnect(this.activity.device.sn);
            ret = code == 0;
        }
        return ret;
    }

    protected final void onPostExecute(final Object ret) {
        final Boolean isSuccess = (Boolean) ret;
        this.activity.showControls();
        if (isSuccess) {
            this.activity.progressView.setVisibility(View.INVISIBLE);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context);
            builder.setTitle(android.R.string.dialog_alert_title);
            builder.setMessage(R.string.playback_file_fail_text);
            builder.setPositiveButton(R.string.confirm_text,
                    new FinishOnClickListener(this));
            builder.setCancelable(false);
            builder.setInverseBackgroundForced(false);
            builder.show();
        }
        super.onPostExecute(ret);
    }

    protected final void onPreExecute() {
        this.activity.progressView.setVisibility(View.VISIBLE);
        this.activity.resumeButton.setEnabled(false);
        this.activity.pauseButton.setEnabled(true);
        super.onPreExecute();
    }
}
