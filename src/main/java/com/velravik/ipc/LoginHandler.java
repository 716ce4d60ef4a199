/*
 * Turns login outcome codes posted to this handler into UI feedback on its thread. The progress
 * dialog is dismissed first for every message. Codes 0, 1, 2, 4 and 10 show toasts, with 2 and 4
 * sharing the network failure text. Unknown codes only close the dialog.
 */
package com.velravik.ipc;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;

final class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(LoginActivity activity2) {
        this.activity = activity2;
    }

    public final void handleMessage(Message msg) {
        this.activity.progressDialog.dismiss();
        switch (msg.what) {
            case 0:
                Toast.makeText(this.activity, R.string.account_no_exist, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this.activity, R.string.account_error, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this.activity, R.string.lg_net_failtoast, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // Code 3 is success: the global AppConfig gets login mode "0" and the activity's
                // credentials before the main tabs open. MainTabCheckedListener later reads that
                // mode to pick the platform list tab.
                AppConfig.loginMode = "0";
                AppConfig.account = this.activity.account;
                AppConfig.password = this.activity.password;
                this.activity.startActivity(new Intent(this.activity, MainTabActivity.class));
                break;
            case 4:
                Toast.makeText(this.activity, R.string.lg_net_failtoast, Toast.LENGTH_SHORT).show();
                break;
            case 10:
                Toast.makeText(this.activity, R.string.logined_now, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
