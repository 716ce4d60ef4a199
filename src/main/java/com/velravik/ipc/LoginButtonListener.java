/*
 * Forwards a click on the login button to the static LoginActivity.attemptLogin for the owning
 * activity.
 */
package com.velravik.ipc;

import android.view.View;

final class LoginButtonListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginButtonListener(LoginActivity activity2) {
        this.activity = activity2;
    }

    public final void onClick(View v) {
        LoginActivity.attemptLogin(this.activity);
    }
}
