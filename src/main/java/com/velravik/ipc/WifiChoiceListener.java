/*
 * Applies a network picked from the scan list: its name goes into the SSID field, and the
 * activity's securityType is derived from that scan result's capabilities string.
 */
package com.velravik.ipc;

import android.content.DialogInterface;
import android.net.wifi.ScanResult;

import java.util.List;

final class WifiChoiceListener implements DialogInterface.OnClickListener {
    final SoundNetSettingActivity activity;

    private final String[] names;
    private final List<ScanResult> scanResults;

    WifiChoiceListener(SoundNetSettingActivity soundNetSettingActivity, String[] titles, List<ScanResult> results) {
        activity = soundNetSettingActivity;
        names = titles;
        scanResults = results;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // names and scanResults are indexed by the same which, so they must have the same length
        // and order.
        activity.ssidEdit.setText(names[which]);
        activity.securityType = SoundNetSettingActivity.getSecurityType((scanResults.get(which)).capabilities);
    }
}
