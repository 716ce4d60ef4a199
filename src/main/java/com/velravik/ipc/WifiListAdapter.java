/*
 * Presents the activity's wifiAps list and reads it at bind time, so callers change that list and
 * then call notifyDataSetChanged. Each row shows the ESSID, a signal icon chosen from the AP's
 * quality, and a checked icon when the ESSID equals that of activity.connectedWifi.
 */
package com.velravik.ipc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import spider.szc.JNI.WifiAp;

/**
 * Wifi列表适配器
 * 
 * @see android.widget.BaseAdapter
 */
final class WifiListAdapter extends BaseAdapter {

	final SettingNetWifiActivity activity;
	private LayoutInflater inflater;

	public WifiListAdapter(final SettingNetWifiActivity activity) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(activity.context);
	}

	@Override
	public final int getCount() {
		return activity.wifiAps.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.wifiAps.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		WifiItemHolder holder;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_wifi, null);
			holder = new WifiItemHolder(activity);
			holder.ssidText = (TextView) convertView.findViewById(R.id.ssid_text);
			holder.signalIcon = (ImageView) convertView.findViewById(R.id.signal_icon);
			holder.lockIcon = (ImageView) convertView.findViewById(R.id.lock_icon);
			convertView.setTag(holder);
		} else {
			holder = (WifiItemHolder) convertView.getTag();
		}
		WifiAp wifiAp = (WifiAp) activity.wifiAps.get(position);
		if (wifiAp != null) {
			if (!TextUtils.isEmpty(wifiAp.essid)) {
				holder.ssidText.setText(wifiAp.essid);
			} else {
				holder.ssidText.setText(R.string.unknown_ssid);
			}
			// 设置信号强度
			int quality = wifiAp.quality;
			// Quality maps to four levels: up to 5, 6 to 30, 31 to 60, and above 60. For example,
			// a quality of 45 picks wifi_signal_3.
			if (quality <= 5) {
				holder.signalIcon.setBackgroundResource(R.drawable.wifi_signal_1);
			} else if (quality <= 30) {
				holder.signalIcon.setBackgroundResource(R.drawable.wifi_signal_2);
			} else if (quality <= 60) {
				holder.signalIcon.setBackgroundResource(R.drawable.wifi_signal_3);
			} else {
				holder.signalIcon.setBackgroundResource(R.drawable.wifi_signal_4);
			}
			// Because essid is checked for null first, an AP with no ESSID is never marked, even
			// when the connected ESSID is also null.
			if (wifiAp.essid != null && wifiAp.essid.equals(activity.connectedWifi.essid)) {
				// 根据当前连接的ESSID进行图标更换
				holder.lockIcon.setBackgroundResource(R.drawable.wifi_checked);
			} else {
				holder.lockIcon.setBackgroundResource(R.drawable.unchecked);
			}
		}
		return convertView;
	}
}
