/*
 * Opens RegistActivity from the login screen with request code 0, so LoginActivity receives its
 * outcome through onActivityResult.
 */
package com.velravik.ipc;

import android.content.Intent;
import android.view.View;

final class OpenRegistListener implements View.OnClickListener {
    final LoginActivity activity;

    OpenRegistListener(LoginActivity activity2) {
        this.activity = activity2;
    }

    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity.context, RegistActivity.class);
        this.activity.startActivityForResult(intent, 0);
    }
}
