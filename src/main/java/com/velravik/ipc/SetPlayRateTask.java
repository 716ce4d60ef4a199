/*
 * Sets the playback rate through the native call on a background thread, showing the progress view
 * meanwhile and hiding it afterwards whatever the outcome.
 */
package com.velravik.ipc;

import android.os.AsyncTask;
import android.view.View;

import spider.szc.JNI;

final class SetPlayRateTask extends AsyncTask {
    final PlayRateClickListener parent;
    private final int rateIndex;
    private final String[] rates;

    SetPlayRateTask(final PlayRateClickListener parent, final int rateIndex, final String[] rates) {
        this.parent = parent;
        this.rateIndex = rateIndex;
        this.rates = rates;
    }

    protected final Object doInBackground(final Object... nothing) {
        // rateIndex is both the native rate argument and the index into rates, so the labels must
        // be ordered as the native call numbers its rates.
        return JNI.sdcardRecordSetPlayRate(this.parent.activity.device.connect, this.rateIndex);
    }

    protected final void onPostExecute(final Object ret) {
        final Integer code = (Integer) ret;
        if (code == 0)
            this.parent.activity.statusText.setText(this.rates[this.rateIndex]);
        this.parent.activity.progressView.setVisibility(View.INVISIBLE);
        super.onPostExecute(ret);
    }

    protected final void onPreExecute() {
        this.parent.activity.progressView.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
