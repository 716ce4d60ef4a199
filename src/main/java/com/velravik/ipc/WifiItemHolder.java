/*
 * Holds the three child views of one Wi-Fi row. WifiListAdapter fills them when it inflates the
 * row and keeps the holder in the view's tag.
 */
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

	WifiItemHolder(final SettingNetWifiActivity activity) {
		this.activity = activity;
	}

}
