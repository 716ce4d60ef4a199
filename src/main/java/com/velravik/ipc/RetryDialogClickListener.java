/*
 * Receives button clicks from the failure dialog that FindPasswordHandler builds, and keeps that
 * handler in its handler field.
 */
package com.velravik.ipc;

import android.content.DialogInterface;

final class RetryDialogClickListener implements DialogInterface.OnClickListener {
    final FindPasswordHandler handler;

    RetryDialogClickListener(FindPasswordHandler findHandler) {
        handler = findHandler;
    }

    public final void onClick(DialogInterface dialog, int i) {
    }
}
