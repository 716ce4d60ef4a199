/*
 * Turns the recovery response left in activity.results into a dialog, on the thread that owns this
 * handler. Only message code 0 is handled. FindPasswordRunnable posts that code after the request
 * returns, so results is already set when it is read here.
 */
package com.velravik.ipc;

import android.os.Handler;
import android.os.Message;

import org.w3c.dom.Element;

final class FindPasswordHandler extends Handler {
    final FindPasswordActivity activity;

    FindPasswordHandler(FindPasswordActivity activity2) {
        this.activity = activity2;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // A null or empty node list shows nothing at all, so a request that produced no
                // result leaves the screen unchanged.
                if (this.activity.results != null && this.activity.results.getLength() > 0) {
                    Element retFlag = (Element) this.activity.results.item(0);
                    // The text of the first result element picks the title. "0" gives a failure
                    // dialog whose button gets a RetryDialogClickListener, "1" gives a success
                    // dialog, and any other value gives a generic submit failure.
                    if (retFlag.getFirstChild().getNodeValue().equals("0")) {
                        this.activity.dialogBuilder.setTitle(R.string.pf_register_fail).setPositiveButton(R.string.confirm, new RetryDialogClickListener(this));
                        this.activity.dialogBuilder.show();
                        return;
                    } else if (retFlag.getFirstChild().getNodeValue().equals("1")) {
                        this.activity.dialogBuilder.setTitle(R.string.pf_submit_success).setPositiveButton(R.string.confirm, null);
                        this.activity.dialogBuilder.show();
                        return;
                    } else {
                        this.activity.dialogBuilder.setTitle(R.string.pf_submit_fail).setPositiveButton(R.string.confirm, null);
                        this.activity.dialogBuilder.show();
                        return;
                    }
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
