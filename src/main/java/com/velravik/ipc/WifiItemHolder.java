package com.velravik.ipc;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Wifi列表项视图容器
 */
final class WifiItemHolder {

	final SettingNetWifiActivity activity;
	TextView ssidText;
	ImageView signalIcon;
	ImageView lockIcon;

	private WifiItemHolder(final SettingNetWifiActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; it only makes the private constructor reachable within the
	 * package.
	 */
	WifiItemHolder(SettingNetWifiActivity activity, byte b) {
		this(activity);
	}

}
