/*
 * Rate-choice dialog listener: the clicked item index is handed unchanged to a new SetPlayRateTask
 * together with the label array, so index and label stay paired.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class PlayRateClickListener implements DialogInterface.OnClickListener {
    final RecordRemoteFilePlayerActivity activity;
    private final String[] rates;

    PlayRateClickListener(final RecordRemoteFilePlayerActivity activity, final String[] rates) {
        this.activity = activity;
        this.rates = rates;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        new SetPlayRateTask(this, which, this.rates)
                .execute();
    }
}
