/*
 * Shows a fixed offline notice when a logoff push arrives, and both buttons just close it. The
 * static isShowing flag is true from onCreate to onDestroy, and PushReceiver checks it so that a
 * second logoff push does not open another copy.
 */
package com.velravik.ipc.push;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velravik.ipc.App;
import com.velravik.ipc.BaseActivity;
import com.velravik.ipc.R;

public class PushDialogActivity
        extends BaseActivity
        implements android.view.View.OnClickListener {

    /**
     * Static, so it is shared across instances and can be read without one.
     */
    public static boolean isShowing = false;

    private TextView messageText;
    private Button confirmButton;
    private Button cancelButton;

    private App app;

    public void onClick(View v) {
        finish();
    }

    private String json;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushdialog);
        app = App.getInstance();
        // The push JSON is kept, but the text shown does not depend on it.
        json = getIntent().getStringExtra("json");
        this.setTitle(R.string.push_title);
        messageText = (TextView) findViewById(R.id.dialog_push_message);
        confirmButton = (Button) findViewById(R.id.dialog_push_confirm);
        cancelButton = (Button) findViewById(R.id.dialog_push_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        messageText.setText(app.getString(R.string.push_offline));
        isShowing = true;
    }

    protected void onDestroy() {
        isShowing = false;
        super.onDestroy();
    }

}
