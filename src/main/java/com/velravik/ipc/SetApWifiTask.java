/*
 * Sends the chosen Wi-Fi settings to the camera in the background behind a non-cancelable spinner
 * dialog. doInBackground passes the camera's connect value and the WifiInfo to JNI.setApWifi, then
 * calls JNI.setInitInfo with 0 whatever the first result was. It returns only the first call's
 * code. A code of 0 stores the Wi-Fi, DHCP and trimmed IP inputs on the app and opens
 * ApStep4Activity; any other code shows a failure toast.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI;
import spider.szc.JNI.WifiInfo;

final class SetApWifiTask extends AsyncTask<Object, Object, Object> {

	private final WifiInfo wifiInfo;

	private ProgressDialog progressDialog;

	final ApStep3Activity activity;

	SetApWifiTask(ApStep3Activity av, WifiInfo apWifiInfo) {
		activity = av;
		wifiInfo = apWifiInfo;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		int result = JNI.setApWifi(activity.camera.connect, wifiInfo);

		JNI.setInitInfo(activity.camera.connect, 0);

		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer integer = (Integer) result;

		// The dialog is dismissed before branching, so it closes on both outcomes.
		progressDialog.dismiss();

		if (integer == 0) {
			activity.app.putExtra("wifiInfo", activity.wifiInfo);
			activity.app.putExtra("dhcpInfo", activity.dhcpInfo);
			activity.app.putExtra("ip", activity.ipInput.getText().toString().trim());
			activity.startActivity(new Intent(activity.context, ApStep4Activity.class));
		} else {
			Toast.makeText(activity.context, R.string.tip_apay_setting_fail, Toast.LENGTH_SHORT).show();
		}

		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.getString(R.string.wait_ap_setting_wifi));
		progressDialog.show();

		super.onPreExecute();
	}

}
