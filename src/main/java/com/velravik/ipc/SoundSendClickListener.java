/*
 * Confirm handler that turns the entered Wi-Fi name, security type, password and address settings
 * into PCM audio bytes with WavEncoder. It then opens SoundNetSendActivity with those bytes as the
 * pcmData extra.
 */
package com.velravik.ipc;

import android.content.DialogInterface;
import android.content.Intent;

import com.velravik.ipc.file.WavEncoder;

final class SoundSendClickListener implements DialogInterface.OnClickListener {
    final SoundNetSettingActivity activity;

    private final String dns;
    private final String gateway;
    private final String ip;
    private final String mask;

    private final String ssid;
    private final String port;
    private final String password;
    private final int keyType;
    private final boolean useWpa;

    SoundSendClickListener(SoundNetSettingActivity soundNetSettingActivity, String wifiName, int encType, String wifiPass, boolean wpaEncrypt, String wifiIp, String wifiMask, String wifiGateway, String wifiDns, String wifiPort) {
        activity = soundNetSettingActivity;
        ssid = wifiName;
        keyType = encType;
        password = wifiPass;
        useWpa = wpaEncrypt;
        ip = wifiIp;
        mask = wifiMask;
        gateway = wifiGateway;
        dns = wifiDns;
        port = wifiPort;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        byte[] pcmData = WavEncoder.encode(ssid, keyType, password, useWpa, ip, mask, gateway, dns, port);
        Intent intent = new Intent(activity.context, SoundNetSendActivity.class);
        // The whole encoded array travels inside the intent, so its size is bounded by Android's
        // binder transaction limit.
        intent.putExtra("pcmData", pcmData);
        activity.startActivity(intent);
        // Registers this activity in ActivityStack under the plain string key
        // SoundNetSettingActivity after starting the send screen. Any lookup must use exactly the
        // same spelling.
        ActivityStack.put("SoundNetSettingActivity", activity);
    }
}
