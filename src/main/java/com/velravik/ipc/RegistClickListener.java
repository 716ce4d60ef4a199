/*
 * Validates the registration form on click. Only if every check passes does it show a "Loading..."
 * progress dialog and start RegistRunnable on a new thread. The checks run in order, and the first
 * failure shows the shared dialogBuilder with a warning title and a confirm button that just
 * closes it.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.view.View;

final class RegistClickListener implements View.OnClickListener {
    final RegistActivity activity;

    RegistClickListener(final RegistActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View v) {
        final String username = this.activity.usernameEdit.getText().toString().trim();
        final String password = this.activity.passwordEdit.getText().toString().trim();
        // The confirmation is read from passwordConfirmEdit and must equal the password.
        final String confirmPassword = this.activity.passwordConfirmEdit.getText().toString().trim();
        // All three inputs are trimmed, so a username or password made only of spaces counts as
        // empty.
        if (username.equals("") || password.equals("")) {
            this.activity.dialogBuilder.setTitle(R.string.username_password_both_null_warn).setPositiveButton(R.string.confirm_text, null);
            this.activity.dialogBuilder.show();
        } else if (!RegistActivity.isEmail(username)) {
            this.activity.dialogBuilder.setTitle(R.string.username_format_error).setPositiveButton(R.string.confirm_text, null);
            this.activity.dialogBuilder.show();
        } else if (!password.equals(confirmPassword)) {
            this.activity.dialogBuilder.setTitle(R.string.confirm_password_error).setPositiveButton(R.string.confirm_text, null);
            this.activity.dialogBuilder.show();
        } else {
            // Kept on the activity so RegistHandler can dismiss it when the registration reply
            // arrives.
            this.activity.progressDialog = new ProgressDialog(this.activity.context);
            this.activity.progressDialog.setMessage("Loading...");
            this.activity.progressDialog.show();
            new Thread(new RegistRunnable(this.activity)).start();
        }
    }
}
