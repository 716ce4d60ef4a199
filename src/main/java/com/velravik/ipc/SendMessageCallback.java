/*
 * Holds a prepared Message until initialization finishes; onInitialized then sends it to the login
 * activity's handler.
 */
package com.velravik.ipc;

import android.os.Message;

import com.velravik.ipc.file.InitCallback;

final class SendMessageCallback implements InitCallback {
    final LoginActivity activity;
    private final Message message;

    SendMessageCallback(LoginActivity activity2, Message message2) {
        this.activity = activity2;
        this.message = message2;
    }

    public final void onInitialized() {
        this.activity.handler.sendMessage(this.message);
    }
}
