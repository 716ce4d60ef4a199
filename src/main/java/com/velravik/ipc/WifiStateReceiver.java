/*
 * Feeds Wi-Fi state broadcasts to ApStep2Activity: only NETWORK_STATE_CHANGED_ACTION is handled,
 * its NetworkInfo extra is read, and updateWifiInfo learns whether the state is CONNECTED. The
 * views are touched directly, which relies on onReceive running on the main thread, the default
 * for a receiver registered without a handler.
 */
package com.velravik.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

public class WifiStateReceiver extends BroadcastReceiver {
	
	final ApStep2Activity activity;

	public WifiStateReceiver(ApStep2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Any other action is ignored, so a wider intent filter does no harm here.
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// Wifi状态发生改变
			if (parcelableExtra != null) {
				// For this action the extra is a NetworkInfo; a missing extra skips the update and
				// leaves the screen as it was.
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				NetworkInfo.State state = networkInfo.getState();

				// 网络连接状态
				switch (state) {
				case CONNECTED:
					Log.d(activity.tag, "WIFI ---> CONNECTED");
					ApStep2Activity.updateWifiInfo(activity, true);
					break;
				case CONNECTING:
					Log.d(activity.tag, "WIFI ---> CONNECTING");
					ApStep2Activity.updateWifiInfo(activity, false);
					break;
				case DISCONNECTED:
					Log.d(activity.tag, "WIFI ---> DISCONNECTED");
					// Only DISCONNECTED hides the SSID text and OK button; the other non-connected
					// states leave them as they are and just pass false.
					activity.ssidText.setVisibility(View.INVISIBLE);
					activity.okButton.setVisibility(View.INVISIBLE);
					ApStep2Activity.updateWifiInfo(activity, false);
					break;
				case DISCONNECTING:
					Log.d(activity.tag, "WIFI ---> DISCONNECTING");
					ApStep2Activity.updateWifiInfo(activity, false);
					break;
					
				case SUSPENDED:
					Log.d(activity.tag, "WIFI ---> SUSPENDED");
					ApStep2Activity.updateWifiInfo(activity, false);
					break;

				case UNKNOWN:
					Log.d(activity.tag, "WIFI ---> UNKNOWN");
					ApStep2Activity.updateWifiInfo(activity, false);
					break;

				default:
					break;
				}
			}
		}
	}
}
