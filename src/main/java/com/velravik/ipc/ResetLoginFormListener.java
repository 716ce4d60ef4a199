/*
 * Clears the login form on click: both fields are emptied, remember is unchecked and the action
 * button is reset to the login label. This matches the state LoginTextWatcher sets when both
 * fields are empty.
 */
package com.velravik.ipc;

import android.view.View;

final class ResetLoginFormListener implements View.OnClickListener {
    final LoginActivity activity;

    ResetLoginFormListener(LoginActivity activity2) {
        this.activity = activity2;
    }

    public final void onClick(View v) {
        this.activity.usernameEdit.setText("");
        this.activity.passwordEdit.setText("");
        this.activity.rememberCheck.setChecked(false);
        this.activity.actionButton.setText(R.string.login);
    }
}
