package com.velravik.ipc;

import android.view.View;

final class UsernameFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    UsernameFocusListener(LoginActivity activity2) {
        this.activity = activity2;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        // The clear-all button shows only while the username field has both focus and text.
        this.activity.clearAllButton.setVisibility(hasFocus && this.activity.usernameEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
