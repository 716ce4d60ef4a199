/*
 * Updates the clear-password button after each password edit: it is visible while the field has
 * any text and hidden when it is empty. Unlike PasswordFocusListener, it ignores focus.
 */
package com.velravik.ipc;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PasswordTextWatcher implements TextWatcher {
    final LoginActivity activity;

    PasswordTextWatcher(LoginActivity activity2) {
        this.activity = activity2;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        this.activity.clearPasswordButton.setVisibility(this.activity.passwordEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
