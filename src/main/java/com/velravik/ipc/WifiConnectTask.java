/*
 * Joins the camera to a chosen access point. The background step builds a WifiCfg from the AP's
 * encryption type and ESSID plus the typed password, keeps it in activity.wifiConfig and sends it
 * with setWifi. On success, onPostExecute makes that config the activity's connectedWifi and
 * redraws the list, so WifiListAdapter moves the checked icon to this ESSID.
 */
package com.velravik.ipc;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import spider.szc.JNI.WifiAp;
import spider.szc.JNI.WifiCfg;

/**
 * 设置连接WIFI网络异步任务
 */
final class WifiConnectTask extends AsyncTask<Object, Object, Object> {

	final SettingNetWifiActivity activity;
	private final WifiAp wifiAp;
	private final String password;

	private ProgressDialog progressDialog;

	WifiConnectTask(final SettingNetWifiActivity activity,
			final WifiAp wifiAp, final String password) {
		super();
		this.activity = activity;
		this.wifiAp = wifiAp;
		this.password = password;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		// A new WifiCfg is made for every attempt, so a failed attempt leaves connectedWifi
		// pointing at the previous config.
		activity.wifiConfig = new WifiCfg();
		activity.wifiConfig.encType = wifiAp.encType;
		activity.wifiConfig.essid = wifiAp.essid;
		activity.wifiConfig.password = password;
		boolean success = activity.sessionManager.setWifi(
				activity.camera.sn, activity.wifiConfig);
		return success;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Object result) {
		// 成功则更新列表视图
		Boolean success = (Boolean) result;
		// result is the Boolean boxed by doInBackground; the cast above is needed only because the
		// task's result type is Object.
		if (success) {
			activity.connectedWifi = activity.wifiConfig;
			activity.adapter.notifyDataSetChanged();
			Toast.makeText(activity.context, R.string.camera_reboot,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity.context, R.string.setfail,
					Toast.LENGTH_SHORT).show();
		}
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
		progressDialog.setMessage(activity.getString(R.string.sending_data));
		progressDialog.show();
		super.onPreExecute();
	}
}
