/*
 * Passes the chosen access point and the text of the password field to the activity's connectWifi
 * when the dialog's button is pressed.
 */
package com.velravik.ipc;

import android.content.DialogInterface;
import android.widget.EditText;

import spider.szc.JNI.WifiAp;

/**
 * 输入WIFI密码对话框的确定键监听
 * 
 * @see android.content.DialogInterface.OnClickListener
 */
final class WifiPasswordClickListener implements DialogInterface.OnClickListener {

	final SettingNetWifiActivity activity;
	private final WifiAp wifiAp;
	private final EditText passwordInput;

	WifiPasswordClickListener(final SettingNetWifiActivity activity,
			final WifiAp wifiAp, final EditText input) {
		this.activity = activity;
		this.wifiAp = wifiAp;
		passwordInput = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The text is read at click time, so it carries what the user typed into the dialog.
		activity.connectWifi(wifiAp, passwordInput.getText().toString());
	}
}
