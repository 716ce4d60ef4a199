/*
 * Handles the registration outcome on the handler's thread after RegistRunnable sends what 0. It
 * reads the text of the first node in activity.resultNodes. "0" shows the success dialog, whose
 * confirm button goes back to login through LoginRedirectClickListener, and "1" reports that the
 * account already exists.
 */
package com.velravik.ipc;

import android.os.Handler;
import android.os.Message;

import org.w3c.dom.Element;

final class RegistHandler extends Handler {
    final RegistActivity activity;

    RegistHandler(final RegistActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                if (this.activity.resultNodes != null && this.activity.resultNodes.getLength() > 0) {
                    final Element resultElement = (Element) this.activity.resultNodes.item(0);
                    final String result = resultElement.getFirstChild().getNodeValue();
                    // Any other result text shows no dialog but still dismisses the progress
                    // dialog.
                    if (result.equals("0")) {
                        this.activity.dialogBuilder.setTitle(R.string.regist_success_text).setPositiveButton(R.string.confirm_text, new LoginRedirectClickListener(this));
                        this.activity.dialogBuilder.show();
                    } else if (result.equals("1")) {
                        this.activity.dialogBuilder.setTitle(R.string.regist_fail_same_account_text).setPositiveButton(R.string.confirm_text, null);
                        this.activity.dialogBuilder.show();
                    }
                    this.activity.progressDialog.dismiss();
                    break;
                } else {
                    break;
                }

            default:
                break;
        }
    }
}
