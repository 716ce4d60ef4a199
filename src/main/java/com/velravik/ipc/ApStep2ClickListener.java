package com.velravik.ipc;

import android.content.DialogInterface;

final class ApStep2ClickListener implements DialogInterface.OnClickListener {
    final ApStep2Activity activity;

    ApStep2ClickListener(final ApStep2Activity activity) {
        this.activity = activity;
    }

    /**
     * Every button starts the device search; which button was pressed is not checked.
     */
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        ApStep2Activity.startApSearchTask(this.activity);
    }
}
