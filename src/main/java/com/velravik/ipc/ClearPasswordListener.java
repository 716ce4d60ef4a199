/*
 * Click listener bound to a LoginActivity; it holds the activity so that a click can reach and
 * empty its passwordEdit field.
 */
package com.velravik.ipc;

import android.view.View;

final class ClearPasswordListener implements View.OnClickListener {
    final LoginActivity activity;

    ClearPasswordListener(LoginActivity activity2) {
        this.activity = activity2;
    }

    /**
     * Clears only the password field; the username is left as it is.
     */
    public final void onClick(View v) {
        this.activity.passwordEdit.setText("");
    }
}
