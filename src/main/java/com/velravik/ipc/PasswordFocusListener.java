/*
 * Shows the clear-password button only while the password field has focus and holds at least one
 * character; losing focus always hides it.
 */
package com.velravik.ipc;

import android.view.View;

final class PasswordFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    PasswordFocusListener(LoginActivity activity2) {
        this.activity = activity2;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        this.activity.clearPasswordButton.setVisibility(hasFocus && this.activity.passwordEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
