/*
 * Runs the server login off the UI thread, stores the result in loginResult and passes it to
 * handleLoginResponse on this same worker thread.
 */
package com.velravik.ipc;

import com.velravik.ipc.file.ServerApi;

final class LoginThread extends Thread {
    final LoginActivity activity;

    LoginThread(LoginActivity activity2) {
        this.activity = activity2;
    }

    public final void run() {
        this.activity.loginResult = ServerApi.login(this.activity.account, this.activity.password, this.activity.progressDialog);
        this.activity.handleLoginResponse(this.activity.loginResult);
    }
}
