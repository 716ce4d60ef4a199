/*
 * Refreshes the Wi-Fi screen. On a worker thread it reads the camera's current Wi-Fi config into
 * activity.connectedWifi and lists the access points the camera can see. On the UI thread it then
 * copies those access points into the activity's wifiAps and redraws the list.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import spider.szc.JNI.WifiAp;
import spider.szc.JNI.WifiCfg;

final class WifiScanTask extends AsyncTask<Object, Object, Object> {

	final SettingNetWifiActivity activity;
	private ProgressDialog progressDialog;
	/** The scan's access points, shown by onPostExecute on the UI thread; null keeps the list. */
	private WifiAp[] wifiAPs;
	
	WifiScanTask(final SettingNetWifiActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		// 获取Wifi配置信息
		activity.connectedWifi = new WifiCfg();
		boolean success = activity.sessionManager.getWifi(
				activity.camera.sn, activity.connectedWifi);
		wifiAPs = activity.sessionManager
				.listWifiAp(activity.camera.sn);
		// A null AP list turns the result false even when getWifi succeeded.
		if (wifiAPs == null) {
			success = false;
		}
		return success;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Object result) {
		// 更新Wifi列表视图
		if (wifiAPs != null) {
			// Old entries are cleared only when a new list arrived.
			activity.wifiAps.clear();
			for (WifiAp wifiAp : wifiAPs) {
				activity.wifiAps.add(wifiAp);
			}
		}
		// The list is redrawn even when the scan returned nothing, so the checked icon follows the
		// freshly read connectedWifi.
		activity.adapter.notifyDataSetChanged();
		progressDialog.dismiss();
		super.onPostExecute(result);
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.getString(R.string.request_data));
		progressDialog.show();
		super.onPreExecute();
	}
}
