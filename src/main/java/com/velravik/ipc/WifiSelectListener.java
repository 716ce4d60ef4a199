/*
 * Handles a pick in the Wi-Fi list dialog. It puts the chosen name into the SSID field and sets
 * the activity's encryption type from the matching scan result's capabilities. This relies on the
 * names array and the scan results sharing one order.
 */
package com.velravik.ipc;

import android.content.DialogInterface;
import android.net.wifi.ScanResult;

import java.util.List;

final class WifiSelectListener implements DialogInterface.OnClickListener {

	private final String[] items;
	private final List<ScanResult> scanResults;

	final ApStep3Activity activity;

	WifiSelectListener(ApStep3Activity av, final String[] names, final List<ScanResult> results) {
		activity = av;
		items = names;
		scanResults = results;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.ssidInput.setText(items[which]);
		activity.encType = ApStep3Activity.getSecurityType(scanResults.get(which).capabilities);
	}

}
