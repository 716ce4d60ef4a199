/*
 * Checks the trimmed email before starting a password recovery. An empty value or one rejected by
 * isEmail shows a titled alert through the shared dialogBuilder. Only a valid address starts
 * FindPasswordRunnable on a new thread, so the request never runs on the UI thread.
 */
package com.velravik.ipc;

import android.view.View;

final class FindPasswordButtonListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    FindPasswordButtonListener(FindPasswordActivity activity2) {
        this.activity = activity2;
    }

    public final void onClick(View v) {
        String email = this.activity.etEmail.getText().toString().trim();
        if (email.equals("")) {
            this.activity.dialogBuilder.setTitle(R.string.pf_email_null).setPositiveButton(R.string.confirm, null);
            this.activity.dialogBuilder.show();
        } else if (!FindPasswordActivity.isEmail(email)) {
            this.activity.dialogBuilder.setTitle(R.string.pf_email_wrong).setPositiveButton(R.string.confirm, null);
            this.activity.dialogBuilder.show();
        } else {
            new Thread(new FindPasswordRunnable(this.activity)).start();
        }
    }
}
