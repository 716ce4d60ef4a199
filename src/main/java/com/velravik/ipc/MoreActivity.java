/*
 * Shows a screen of six rows and opens the matching screen for each tap, all through one click
 * listener wired in onCreate. The scan and message rows first require a non-empty
 * AppConfig.account and otherwise only show the login_first toast.
 */
package com.velravik.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.zxing.QRCodeCaptureActivity;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
    private View scanItem;
    private View messageItem;
    private View soundItem;
    private View helpItem;
    private View versionItem;
    private View aboutItem;

    @Override
    public void onClick(View v) {
        if (v == scanItem) {
            // Opens the QR capture screen with type 1; FLAG_ACTIVITY_CLEAR_TOP brings an existing
            // instance in this task to the front and finishes the activities above it instead of
            // stacking another.
            if (TextUtils.isEmpty(AppConfig.account)) {
                Toast.makeText(context, R.string.login_first, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(context, QRCodeCaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

        } else if (v == messageItem) {
            if (TextUtils.isEmpty(AppConfig.account)) {
                Toast.makeText(context, R.string.login_first, Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(context, MessageActivity.class));

            }
        } else if (v == soundItem) {
            startActivity(new Intent(context, SoundIntelligentActivity.class));
        } else if (v == helpItem) {
            Intent intent = new Intent(context, HelpActivity.class);
            // HelpActivity receives isUserOpen true from this entry point.
            intent.putExtra("isUserOpen", true);
            startActivity(intent);
        } else if (v == versionItem) {
            startActivity(new Intent(context, VersionActivity.class));
        } else if (v == aboutItem) {
            startActivity(new Intent(context, AboutActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more);

        scanItem = findViewById(R.id.scan_item);
        messageItem = findViewById(R.id.message_item);
        soundItem = findViewById(R.id.sound_item);
        helpItem = findViewById(R.id.help_item);
        versionItem = findViewById(R.id.version_item);
        aboutItem = findViewById(R.id.about_item);

        // Every row shares this activity as listener; onClick tells them apart by view identity,
        // so a row added here also needs a branch there.
        scanItem.setOnClickListener(this);
        messageItem.setOnClickListener(this);
        soundItem.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        versionItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);

    }
}
