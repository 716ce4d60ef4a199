/*
 * Opens the password recovery screen from the login screen on click, using a plain startActivity,
 * so no result comes back to LoginActivity.
 */
package com.velravik.ipc;

import android.content.Intent;
import android.view.View;

final class OpenFindPasswordListener implements View.OnClickListener {
    final LoginActivity activity;

    OpenFindPasswordListener(LoginActivity activity2) {
        this.activity = activity2;
    }

    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, FindPasswordActivity.class);
        this.activity.startActivity(intent);
    }
}
