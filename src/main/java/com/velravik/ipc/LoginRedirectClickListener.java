/*
 * Confirm-button listener for the registration success dialog: it returns the entered credentials
 * to the caller and closes the registration screen.
 */
package com.velravik.ipc;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginRedirectClickListener implements DialogInterface.OnClickListener {
    final RegistHandler handler;

    LoginRedirectClickListener(final RegistHandler handler) {
        this.handler = handler;
    }

    public final void onClick(final DialogInterface dialog, final int whichButton) {
        Intent intent = new Intent(this.handler.activity.context, LoginActivity.class);
        intent.putExtra("username", this.handler.activity.usernameEdit.getText().toString().trim());
        intent.putExtra("password", this.handler.activity.passwordEdit.getText().toString());
        // Result code 12345 carries the intent back to the caller; the username is trimmed but the
        // password is passed exactly as typed.
        this.handler.activity.setResult(12345, intent);
        this.handler.activity.finish();
    }
}
