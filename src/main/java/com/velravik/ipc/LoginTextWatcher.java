/*
 * Keeps the login form's action button and clear-all button in step with the fields after every
 * edit. It reads both trimmed fields, not only the one that changed.
 */
package com.velravik.ipc;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class LoginTextWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginTextWatcher(LoginActivity activity2) {
        this.activity = activity2;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        String name = this.activity.usernameEdit.getText().toString().trim();
        String pwd = this.activity.passwordEdit.getText().toString().trim();
        // Only when both fields are empty does the button read as login and the remember box get
        // unchecked; text in either field switches the label to the btn_reg string.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(pwd)) {
            this.activity.actionButton.setText(R.string.login);
            this.activity.rememberCheck.setChecked(false);
        } else {
            this.activity.actionButton.setText(R.string.btn_reg);
        }
        // The clear-all button is VISIBLE only while the username is non-empty, and INVISIBLE
        // otherwise.
        this.activity.clearAllButton.setVisibility(name.length() <= 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
