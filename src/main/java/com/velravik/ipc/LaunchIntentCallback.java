/*
 * Waits for an initialization callback, then closes the login screen's progress dialog and starts
 * the intent given at construction, so navigation waits for onInitialized.
 */
package com.velravik.ipc;

import android.content.Intent;

import com.velravik.ipc.file.InitCallback;

final class LaunchIntentCallback implements InitCallback {
    final LoginActivity activity;
    private final Intent intent;

    LaunchIntentCallback(LoginActivity activity2, Intent launchIntent) {
        this.activity = activity2;
        this.intent = launchIntent;
    }

    public final void onInitialized() {
        this.activity.progressDialog.dismiss();
        this.activity.startActivity(this.intent);
    }
}
